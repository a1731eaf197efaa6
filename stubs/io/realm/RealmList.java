/*
 * Stand-in for Realm Java's RealmList (see Realm.java in this folder), in its unmanaged form: a
 * list of objects not yet stored.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
