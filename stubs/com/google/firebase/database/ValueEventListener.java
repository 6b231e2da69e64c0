/*
 * Stand-in for Firebase's ValueEventListener (see FirebaseDatabase): hears the value of a
 * location or query once.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
