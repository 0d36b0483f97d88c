// Stand-in for the Realm database library's io.realm.RealmObject (in-memory replacement, see io.realm.Realm).
package io.realm;

/**
 * Base of the stored model classes. An object is managed while the store holds it (created by
 * Realm.createObject); objects from new or copyFromRealm are not.
 */
public abstract class RealmObject {

    /**
     * Removes this object from the store and from every RealmList of a stored object. Needs a write
     * transaction on the calling thread.
     */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
