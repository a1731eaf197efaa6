/*
 * Stand-in for Realm Java's RealmObject (see Realm.java in this folder): the base of the stored
 * model classes.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("This object is not stored in a realm");
        }
        // No write-transaction check here, unlike Realm.
        synchronized (store) {
            store.table(getClass()).remove(this);
        }
        store = null;
    }
}
