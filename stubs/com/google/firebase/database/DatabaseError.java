/*
 * Stand-in for Firebase's DatabaseError (see FirebaseDatabase). The in-process server never fails
 * a read or a write, so no error is ever made; listeners are handed null.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
