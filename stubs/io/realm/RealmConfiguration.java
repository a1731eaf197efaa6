/*
 * Stand-in for Realm Java's RealmConfiguration (see Realm.java in this folder).
 */
package io.realm;

public class RealmConfiguration {
    final String name;
    final long schemaVersion;
    final boolean deleteIfMigrationNeeded;

    RealmConfiguration(Builder builder) {
        this.name = builder.name;
        this.schemaVersion = builder.schemaVersion;
        this.deleteIfMigrationNeeded = builder.deleteIfMigrationNeeded;
    }

    public static class Builder {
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
