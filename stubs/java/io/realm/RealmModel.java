package io.realm;

/**
 * Stand-in for Realm's model marker (Realm's own core runs on Android devices only): a class the
 * app stores through {@link Realm} implements it.
 */
public interface RealmModel {
}
