// Stand-in for the Realm database library's io.realm.RealmQuery (in-memory replacement, see io.realm.Realm).
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Conditions on one class's stored objects, joined by AND. A field name may go through links with dots,
 * e.g. "bookmarkArrayList.youtube_id": the condition holds when any linked object meets it.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> mClazz;
    private final List<E> mItems;

    RealmQuery(Class<E> clazz, List<E> items) {
        mClazz = clazz;
        mItems = items;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, value, true);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return filter(fieldName, value, true);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return filter(fieldName, value, false);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mItems);
    }

    public E findFirst() {
        return mItems.isEmpty() ? null : mItems.get(0);
    }

    private RealmQuery<E> filter(String fieldName, Object value, boolean equal) {
        String[] path = fieldName.split("\\.");
        // Checks the names against the class even when nothing is stored yet.
        Class<?> clazz = mClazz;
        for (int i = 0; i < path.length - 1; i++) {
            clazz = Realm.linkedClass(Realm.findField(clazz, path[i]));
        }
        Realm.findField(clazz, path[path.length - 1]);

        List<E> kept = new ArrayList<>();
        for (E item : mItems) {
            List<Object> values = new ArrayList<>();
            collect(item, path, 0, values);
            for (Object found : values) {
                if (Objects.equals(found, value) == equal) {
                    kept.add(item);
                    break;
                }
            }
        }
        return new RealmQuery<>(mClazz, kept);
    }

    private static void collect(Object object, String[] path, int index, List<Object> out) {
        if (index == path.length) {
            out.add(object);
            return;
        }
        if (object == null) {
            return;
        }
        Object value = Realm.readField(object, path[index]);
        if (value instanceof RealmList && index + 1 < path.length) {
            for (Object linked : (RealmList<?>) value) {
                collect(linked, path, index + 1, out);
            }
        } else {
            collect(value, path, index + 1, out);
        }
    }
}
