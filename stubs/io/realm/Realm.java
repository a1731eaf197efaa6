/*
 * Stand-in for Realm Java (io.realm), which runs only as native Android code: a small in-memory
 * replacement with only the members this project calls, under their Realm names. A realm is the
 * file name of its configuration under the directory given to init; its objects live in memory
 * for as long as the process does. Queries and sorts by field name are done for real
 * (RealmQuery); writes are applied at once and become visible to live results on commit.
 */
package io.realm;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> stores = new HashMap<>();
    static File directory;
    private static RealmConfiguration defaultConfiguration;

    final Store store;

    /** The objects of one realm, by class; version grows with each commit. */
    static class Store {
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        long version;

        List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }
    }

    private Realm(Store store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        // Realm.init sets no default configuration here, unlike Realm's own init.
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and set a default configuration first");
        }
        Store store = stores.get(defaultConfiguration.path);
        if (store == null) {
            store = new Store();
            stores.put(defaultConfiguration.path, store);
        }
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * No write lock or check, unlike Realm, which throws on writes outside a transaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        synchronized (store) {
            store.version++;
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (store) {
            // Stores the passed object itself, not a managed copy, and skips Realm's duplicate
            // primary-key check.
            store.table(object.getClass()).add(object);
            object.store = store;
        }
        return object;
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(copyToRealm(object));
        }
        return copies;
    }

    /** Replaces the stored object with the same @PrimaryKey value, if there is one. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (store) {
            String key = RealmQuery.primaryKey(object.getClass());
            Object value = RealmQuery.value(object, key);
            for (RealmObject stored : new ArrayList<>(store.table(object.getClass()))) {
                Object storedValue = RealmQuery.value(stored, key);
                if (value == null ? storedValue == null : value.equals(storedValue)) {
                    // Deletes and re-adds, so old references detach; Realm updates the stored
                    // object in place.
                    stored.deleteFromRealm();
                }
            }
            return copyToRealm(object);
        }
    }

    public void close() {
    }
}
