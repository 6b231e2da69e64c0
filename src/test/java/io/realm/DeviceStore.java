package io.realm;

import java.util.HashMap;
import java.util.Map;

/** Test access to the Realm stand-in's store: each simulated device has its own. */
public class DeviceStore {

    /** Puts the given device store in place (null: a fresh one) and returns the one it replaced. */
    public static Object swap(Object store) {
        synchronized (Realm.lock) {
            Object old = Realm.store;
            Realm.store = store == null ? new HashMap<Class<?>, Map<Object, RealmObject>>() : (Map<Class<?>, Map<Object, RealmObject>>) store;
            return old;
        }
    }
}
