/*
 * Stand-in for Firebase's Realtime Database (a server that can't be had here): one in-memory JSON
 * tree per process is the server that every reference shares, as two devices share one database.
 * A write replaces the node at its location and reports the children that were added, changed or
 * removed to the child listeners of the locations it touches, then calls its completion listener.
 * Every callback is posted to the main thread, as the real client does.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** The server's data: maps (ordered by key), lists, strings, numbers and booleans. */
    final Map<String, Object> root = new TreeMap<>();

    /** The child listeners in order of registration. */
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Replaces the node at path by value (null removes it) and reports what changed. */
    void write(List<String> path, Object value, final DatabaseReference reference,
               final DatabaseReference.CompletionListener completion) {
        final Object data = plain(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            List<Query.Registration> touched = new ArrayList<>();
            List<Map<String, Object>> before = new ArrayList<>();
            for (Query.Registration registration : registrations) {
                if (related(registration.query.path, path)) {
                    touched.add(registration);
                    before.add(registration.query.children());
                }
            }
            put(path, data);
            for (int i = 0; i < touched.size(); i++) {
                touched.get(i).changes(before.get(i), touched.get(i).query.children(), events);
            }
        }
        for (Runnable event : events) {
            post(event);
        }
        if (completion != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    completion.onComplete(null, reference);
                }
            });
        }
    }

    /** The node at path, or null. */
    Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (node instanceof Map) {
                node = ((Map) node).get(key);
            } else if (node instanceof List && key.matches("\\d+") && Integer.parseInt(key) < ((List) node).size()) {
                node = ((List) node).get(Integer.parseInt(key));
            } else {
                return null;
            }
        }
        return node;
    }

    private void put(List<String> path, Object data) {
        if (path.isEmpty()) {
            root.clear();
            if (data instanceof Map) {
                root.putAll((Map<String, Object>) data);
            }
            return;
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object child = node.get(key);
            if (!(child instanceof Map)) {
                child = new TreeMap<String, Object>();
                node.put(key, child);
            }
            node = (Map<String, Object>) child;
        }
        String last = path.get(path.size() - 1);
        if (data == null) {
            node.remove(last);
        } else {
            node.put(last, data);
        }
        // Firebase keeps no empty objects: a parent left without children goes too.
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A bean, map or list as the server keeps it: maps, lists and JSON values, no empty objects. */
    static Object plain(Object value) {
        return value == null ? null : plain(new Gson().toJsonTree(value));
    }

    private static Object plain(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = plain(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list.isEmpty() ? null : list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        if (element.getAsJsonPrimitive().isBoolean()) {
            return element.getAsBoolean();
        }
        if (element.getAsJsonPrimitive().isNumber()) {
            // Whole numbers come back as Long and others as Double, as from the real server.
            BigDecimal number = element.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        return element.getAsString();
    }

    /** A copy the caller may keep: objects become HashMaps and lists ArrayLists. */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                map.put(entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List) value) {
                list.add(copy(item));
            }
            return list;
        }
        return value;
    }
}
