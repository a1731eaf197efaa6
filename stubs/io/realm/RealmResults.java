/*
 * Stand-in for Realm Java's RealmResults (see Realm.java in this folder): the live result of a
 * query, run again when a transaction has been committed since it was last read.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final RealmQuery<E> query;
    private final Realm.Store store;
    private List<E> rows;
    private long version = -1;

    RealmResults(RealmQuery<E> query, Realm.Store store) {
        this.query = query;
        this.store = store;
    }

    private List<E> rows() {
        // Any thread may read under the store's lock, unlike Realm Java, which throws for results
        // used off their Realm's thread.
        synchronized (store) {
            if (version != store.version) {
                rows = query.evaluate();
                version = store.version;
            }
            return rows;
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public boolean load() {
        rows();
        return true;
    }

    public boolean deleteAllFromRealm() {
        List<E> all = new ArrayList<>(rows());
        for (E object : all) {
            object.deleteFromRealm();
        }
        return !all.isEmpty();
    }
}
