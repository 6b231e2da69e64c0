/*
 * Stand-in for Firebase's Query (see FirebaseDatabase): the children of a location, optionally
 * only those whose child value named by orderByChild equals a text or lies in a text range
 * (startAt/endAt, which the code uses for prefix search).
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String equal;
    private final String start;
    private final String end;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String equal, String start, String end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equal = equal;
        this.start = start;
        this.end = end;
    }

    public Query orderByChild(String key) {
        return new Query(database, path, key, equal, start, end);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value, start, end);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderBy, equal, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, equal, start, value);
    }

    /** Reports every child there is now as added, then each later change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        synchronized (database) {
            Registration registration = new Registration(this, listener);
            database.registrations.add(registration);
            List<Runnable> events = new ArrayList<>();
            registration.changes(new TreeMap<String, Object>(), children(), events);
            for (Runnable event : events) {
                FirebaseDatabase.post(event);
            }
        }
        return listener;
    }

    /** Hands over the value once: for a filtered query, the matching children by key. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                Object value;
                synchronized (database) {
                    if (orderBy == null) {
                        value = FirebaseDatabase.copy(database.get(path));
                    } else {
                        Map<String, Object> children = children();
                        value = children.isEmpty() ? null : FirebaseDatabase.copy(children);
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    /** Stops the listener, wherever it was added. */
    public void removeEventListener(ChildEventListener listener) {
        synchronized (database) {
            for (int i = database.registrations.size() - 1; i >= 0; i--) {
                if (database.registrations.get(i).listener == listener) {
                    database.registrations.remove(i);
                }
            }
        }
    }

    /** The children that pass this query, by key, as copies. */
    Map<String, Object> children() {
        // Children come out in text order of their keys, so list index 10 sorts before 2 and the
        // orderByChild value plays no part; Firebase instead orders by the chosen child value and
        // sorts integer keys numerically.
        Map<String, Object> children = new TreeMap<>();
        Object node = database.get(path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                if (matches(entry.getValue())) {
                    children.put(entry.getKey(), FirebaseDatabase.copy(entry.getValue()));
                }
            }
        } else if (node instanceof List) {
            List<Object> list = (List<Object>) node;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null && matches(list.get(i))) {
                    children.put(String.valueOf(i), FirebaseDatabase.copy(list.get(i)));
                }
            }
        }
        return children;
    }

    private boolean matches(Object child) {
        if (orderBy == null || (equal == null && start == null && end == null)) {
            return true;
        }
        Object value = child instanceof Map ? ((Map) child).get(orderBy) : null;
        if (!(value instanceof String)) {
            return false;
        }
        String text = (String) value;
        return (equal == null || text.equals(equal))
                && (start == null || text.compareTo(start) >= 0)
                && (end == null || text.compareTo(end) <= 0);
    }

    /** A child listener and the query it listens to. */
    static class Registration {
        final Query query;
        final ChildEventListener listener;

        Registration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Adds to events what turned before into after, each delivered while still registered. */
        void changes(Map<String, Object> before, Map<String, Object> after, List<Runnable> events) {
            for (final Map.Entry<String, Object> entry : after.entrySet()) {
                final Object old = before.get(entry.getKey());
                if (old == null || !old.equals(entry.getValue())) {
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            if (active()) {
                                DataSnapshot snapshot = new DataSnapshot(entry.getValue());
                                if (old == null) {
                                    // Firebase passes the key of the preceding sibling here, but
                                    // this stub always passes null, and it never calls
                                    // onChildMoved.
                                    listener.onChildAdded(snapshot, null);
                                } else {
                                    listener.onChildChanged(snapshot, null);
                                }
                            }
                        }
                    });
                }
            }
            for (final Map.Entry<String, Object> entry : before.entrySet()) {
                if (!after.containsKey(entry.getKey())) {
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            if (active()) {
                                listener.onChildRemoved(new DataSnapshot(entry.getValue()));
                            }
                        }
                    });
                }
            }
        }

        private boolean active() {
            synchronized (query.database) {
                return query.database.registrations.contains(this);
            }
        }
    }
}
