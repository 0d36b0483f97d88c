// Stand-in for the Realm database library's generated-proxy interface (in-memory replacement, see io.realm.Realm).
package io.realm.internal;

/**
 * The in-memory store keeps the model objects themselves, so no object is ever such a proxy.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
