// Stand-in for the Realm database library's io.realm.Sort (in-memory replacement, see io.realm.Realm).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
