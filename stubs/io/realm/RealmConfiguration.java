/*
 * Stand-in for Realm Java's RealmConfiguration (see Realm.java in this folder). As in Realm, a
 * Builder takes the directory given to Realm.init, so init must come first.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;
    final long schemaVersion;
    final boolean deleteIfMigrationNeeded;

    RealmConfiguration(Builder builder) {
        this.path = new File(builder.directory, builder.name).getPath();
        this.schemaVersion = builder.schemaVersion;
        this.deleteIfMigrationNeeded = builder.deleteIfMigrationNeeded;
    }

    public static class Builder {
        private final File directory = Realm.directory;
        private String name = "default.realm";
        private long schemaVersion;
        private boolean deleteIfMigrationNeeded;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            this.deleteIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
