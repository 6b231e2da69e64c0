/*
 * Stand-in for Realm, the device database (its Android native library can't load here). The
 * objects of each class are kept by primary key, in the order they were added. Queries hand out
 * the stored objects themselves, so setters called inside a transaction persist. Transactions are
 * per thread, as with Realm, and the store may be used from AsyncTask threads.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Realm {

    static final Object lock = new Object();

    /** This device's objects: by class, then by primary key. */
    static Map<Class<?>, Map<Object, RealmObject>> store = new HashMap<>();

    private static final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    private static final Realm instance = new Realm();

    private Realm() {
    }

    public static void init(Context context) {
    }

    public static Realm getDefaultInstance() {
        return instance;
    }

    /** Releases this reference; the store is kept for the process, so nothing is freed here. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public boolean isInTransaction() {
        return inTransaction.get();
    }

    public void beginTransaction() {
        if (isInTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction.set(true);
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction.set(false);
    }

    /** Ends the transaction; what it already changed stays changed. */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction.set(false);
    }

    /** Adds the object with the JSON's primary key, or updates it: only the fields present are set. */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        checkInTransaction();
        Field key = primaryKey(clazz);
        if (json.isNull(key.getName())) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " JSON has no " + key.getName());
        }
        try {
            Object id = convert(json.get(key.getName()), key.getType());
            synchronized (lock) {
                Map<Object, RealmObject> objects = objects(clazz);
                E object = clazz.cast(objects.get(id));
                if (object == null) {
                    object = clazz.getDeclaredConstructor().newInstance();
                    objects.put(id, object);
                }
                for (Field field : fields(clazz)) {
                    if (json.has(field.getName())) {
                        Object value = convert(json.get(field.getName()), field.getType());
                        if (value != null || !field.getType().isPrimitive()) {
                            field.set(object, value);
                        }
                    }
                }
                return object;
            }
        } catch (ReflectiveOperationException | org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds the object, or copies all its fields onto the stored one with the same primary key. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        try {
            Object id = primaryKey(object.getClass()).get(object);
            synchronized (lock) {
                Map<Object, RealmObject> objects = objects(object.getClass());
                RealmObject stored = objects.get(id);
                if (stored == null) {
                    objects.put(id, object);
                    return object;
                }
                if (stored != object) {
                    for (Field field : fields(object.getClass())) {
                        field.set(stored, field.get(object));
                    }
                }
                return (E) stored;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (lock) {
            store.remove(clazz);
        }
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (lock) {
            store.clear();
        }
    }

    private void checkInTransaction() {
        if (!isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction");
        }
    }

    /** The stored objects of a class, by primary key; call while holding lock. */
    static Map<Object, RealmObject> objects(Class<?> clazz) {
        Map<Object, RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new LinkedHashMap<>();
            store.put(clazz, objects);
        }
        return objects;
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey");
    }

    /** A JSON value as the field's type, as Realm's JSON import converts it. */
    private static Object convert(Object value, Class<?> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            if (value instanceof Double && (Double) value == Math.rint((Double) value)
                    && !Double.isInfinite((Double) value)) {
                return String.valueOf(((Double) value).longValue());
            }
            return String.valueOf(value);
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(value.toString());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(value.toString());
        }
        if (type == boolean.class || type == Boolean.class) {
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        }
        return value;
    }
}
