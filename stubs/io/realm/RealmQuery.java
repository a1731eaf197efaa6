/*
 * Stand-in for Realm Java's RealmQuery (see Realm.java in this folder). Conditions are joined by
 * AND; or() joins what comes before and after it by OR, AND binding tighter, as in Realm. Field
 * names are those of the model classes; an unknown name throws IllegalArgumentException.
 */
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private interface Condition {
        boolean matches(RealmObject object);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** Groups joined by OR, each a list of conditions joined by AND. */
    private final List<List<Condition>> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.add(new ArrayList<Condition>());
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + clazz.getSimpleName());
    }

    static Object value(RealmObject object, String name) {
        try {
            return field(object.getClass(), name).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static String primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field.getName();
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    private RealmQuery<E> add(final String fieldName, final Object value, final boolean prefix) {
        field(clazz, fieldName);
        groups.get(groups.size() - 1).add(new Condition() {
            @Override
            public boolean matches(RealmObject object) {
                Object actual = value(object, fieldName);
                if (prefix) {
                    return actual != null && actual.toString().startsWith((String) value);
                }
                return value == null ? actual == null : value.equals(actual);
            }
        });
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, value, false);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return add(fieldName, value, true);
    }

    public RealmQuery<E> or() {
        groups.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        field(clazz, fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, realm.store);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The stored objects that match, sorted if a sort was given; nulls first, text in any case. */
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject object : realm.store.table(clazz)) {
                for (List<Condition> group : groups) {
                    boolean all = true;
                    for (Condition condition : group) {
                        all &= condition.matches(object);
                    }
                    if (all) {
                        rows.add(clazz.cast(object));
                        break;
                    }
                }
            }
        }
        if (sortField != null) {
            Comparator<E> order = new Comparator<E>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(E a, E b) {
                    Object x = value(a, sortField);
                    Object y = value(b, sortField);
                    if (x == null || y == null) {
                        return x == y ? 0 : x == null ? -1 : 1;
                    }
                    if (x instanceof String) {
                        return ((String) x).compareToIgnoreCase((String) y);
                    }
                    return ((Comparable) x).compareTo(y);
                }
            };
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(order) : order);
        }
        return rows;
    }
}
