/*
 * Stand-in for Realm Java (io.realm), which runs only as native Android code: a small in-memory
 * replacement with only the members this project calls, under their Realm names.
 */
package io.realm;

import android.content.Context;

public class Realm {
    private static RealmConfiguration defaultConfiguration;

    public static synchronized void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }
}
