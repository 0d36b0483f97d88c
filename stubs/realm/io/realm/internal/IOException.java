// Stand-in for the Realm database library's io.realm.internal.IOException (in-memory replacement, see io.realm.Realm).
package io.realm.internal;

/**
 * Unchecked, as the store's callers catch it around queries and writes.
 */
public class IOException extends RuntimeException {

    public IOException(String message) {
        super(message);
    }
}
