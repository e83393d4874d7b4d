package io.realm;

import android.content.Context;

/**
 * Stand-in for Realm's configuration: the served Realm has no Builder(Context), and its core runs
 * on Android devices only. It names the in-memory store that {@link Realm} keeps.
 */
public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private final String name;

        public Builder(Context context) {
            name = context.getPackageName() + ".realm";
        }

        /** A schema change drops the stored objects; the in-memory store has no schema to migrate. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
