/*
 * Stand-in for Realm Java's RealmConfiguration (see Realm.java in this folder). As in Realm, a
 * Builder takes the directory given to Realm.init, so init must come first. A realm in memory
 * has no stored schema to migrate: the schema version and the migration choice are accepted and
 * have nothing to act on.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {
    final String path;

    RealmConfiguration(Builder builder) {
        this.path = new File(builder.directory, builder.name).getPath();
    }

    public static class Builder {
        /**
         * Read when the Builder is made; with no Realm.init it is null, where Realm's Builder
         * throws.
         */
        private final File directory = Realm.directory;
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
