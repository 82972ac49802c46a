// Stand-in for Realm Java (io.realm; its native library does not load on the JVM): an in-memory store of only the members this app calls.
package io.realm;

/**
 * Base class of stored model classes. An object made by Realm.createObject is managed: it lives in
 * the store until deleteFromRealm() (or Realm.delete of its class) inside a transaction. Changes to
 * its fields are seen by every later query, since the store holds the object itself.
 */
public abstract class RealmObject {
    transient boolean managed;

    /** Removes this object from the store; only inside a transaction. */
    public final void deleteFromRealm() {
        if (!managed) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        Realm.checkInTransaction();
        Realm.table(getClass()).remove(this);
        managed = false;
    }
}
