// Stand-in for the Realm database library's io.realm.RealmList (in-memory replacement, see io.realm.Realm).
package io.realm;

import java.util.ArrayList;

/**
 * An ordered to-many link. Realm.deleteFromRealm takes a deleted object out of every RealmList held by a
 * stored object; copyFromRealm copies the list with its objects.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
