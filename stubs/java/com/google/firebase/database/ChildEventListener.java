/*
 * Stand-in for Firebase Realtime Database's ChildEventListener (see FirebaseDatabase): children
 * come in key order, previousChildName is the key of the child before.
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onCancelled(DatabaseError databaseError);
}
