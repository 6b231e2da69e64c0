/*
 * Stand-in for Realm's RealmQuery (see Realm): objects of one class whose fields equal the given
 * values; the stored objects themselves are handed out.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private final Map<String, Object> conditions = new LinkedHashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        conditions.put(fieldName, value);
        return this;
    }

    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(find());
    }

    public RealmResults<E> findAllSorted(String fieldName) {
        return findAllSorted(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> findAllSorted(final String fieldName, Sort sortOrder) {
        List<E> found = find();
        Comparator<E> order = new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                Comparable x = (Comparable) value(a, fieldName);
                Comparable y = (Comparable) value(b, fieldName);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                return x.compareTo(y);
            }
        };
        Collections.sort(found, sortOrder == Sort.ASCENDING ? order : Collections.reverseOrder(order));
        return new RealmResults<>(found);
    }

    private List<E> find() {
        // The results are a fixed list made at query time, unlike Realm's RealmResults, which stay
        // live and follow later changes to the data.
        List<E> found = new ArrayList<>();
        synchronized (Realm.lock) {
            for (RealmObject object : Realm.objects(clazz).values()) {
                boolean match = true;
                for (Map.Entry<String, Object> condition : conditions.entrySet()) {
                    match &= Objects.equals(value(object, condition.getKey()), condition.getValue());
                }
                if (match) {
                    found.add(clazz.cast(object));
                }
            }
        }
        return found;
    }

    private static Object value(RealmObject object, String fieldName) {
        for (Field field : Realm.fields(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass().getSimpleName());
    }
}
