#!/usr/bin/env bash
# Unpacks the AAR dependencies, makes R with Debian's aapt and compiles the .aidl files with Debian's aidl.
# Run by the pom (antrun, generate-sources): android-resources.sh <basedir> <build directory>
set -euo pipefail
base=$1
out=$2
mkdir -p "$out/aars" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/generated-sources/aidl" "$out/android"

res_args=()
packages=()
while IFS= read -r aar; do
    rel=${aar#"$out/aar-files/"}
    name=$(basename "$aar" .aar)
    dir="$out/aars/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 does not know aapt2's short form of an id
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    fi
    classes="$out/classes"
    case "$rel" in androidx/test/*) classes="$out/test-classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    case "$rel" in
        androidx/test/*|com/android/support/*|android/arch/*) continue ;;
    esac
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done < <(find "$out/aar-files" -name '*.aar' | sort)

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$out/generated-sources/r" -F "$out/android/resources.ap_"

if [ -d "$base/src/main/aidl" ]; then
    find "$base/src/main/aidl" -name '*.aidl' -exec aidl -I"$base/src/main/aidl" -o"$out/generated-sources/aidl" {} \;
fi
