/*
 * Holds JSON-parsed objects in static memory per configuration name, staged until commit.
 */
package io.realm;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm (its core runs on Android devices only): keeps the objects parsed from JSON
 * arrays in memory, per configuration and class, written inside a transaction.
 */
public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();

    private final Map<Class<?>, List<Object>> store;
    private Map<Class<?>, List<Object>> pending;

    private Realm(RealmConfiguration configuration) {
        synchronized (STORES) {
            Map<Class<?>, List<Object>> s = STORES.get(configuration.name);
            if (s == null) {
                s = new HashMap<>();
                STORES.put(configuration.name, s);
            }
            store = s;
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        return new Realm(defaultConfiguration);
    }

    public void beginTransaction() {
        pending = new HashMap<>();
    }

    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        if (pending == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        List<Object> objects = pending.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            pending.put(clazz, objects);
        }
        objects.addAll(JSON.parseArray(json, clazz));
    }

    public void commitTransaction() {
        synchronized (STORES) {
            for (Map.Entry<Class<?>, List<Object>> e : pending.entrySet()) {
                List<Object> objects = store.get(e.getKey());
                if (objects == null) {
                    store.put(e.getKey(), e.getValue());
                } else {
                    // Appends even when the primary key is already stored, unlike Realm, which
                    // updates that object.
                    objects.addAll(e.getValue());
                }
            }
        }
        pending = null;
    }

    /**
     * Does nothing, unlike Realm, which closes the instance.
     */
    public void close() {
    }
}
