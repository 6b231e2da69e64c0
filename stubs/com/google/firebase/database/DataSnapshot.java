/*
 * Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a copy of the data at a location
 * taken when the event happened. An object is a HashMap, a list an ArrayList.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    public boolean exists() {
        return value != null;
    }
}
