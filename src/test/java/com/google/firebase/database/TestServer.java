package com.google.firebase.database;

import java.util.Arrays;

/** Test access to the Firebase stand-in's one server. */
public class TestServer {

    public static void clear() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        synchronized (database) {
            database.root.clear();
            database.registrations.clear();
        }
    }

    /** A copy of the value at a path such as "User/abc", or null. */
    public static Object value(String path) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        synchronized (database) {
            return FirebaseDatabase.copy(database.get(Arrays.asList(path.split("/"))));
        }
    }
}
