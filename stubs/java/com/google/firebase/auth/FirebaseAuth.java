/*
 * Stand-in for Firebase Authentication (com.google.firebase:firebase-auth is not served): a plain
 * stand-in of a sign-in service. The database stand-in asks for no Firebase sign-in, so there is no
 * Firebase session to end; the app's sign-in is Facebook's.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
    }
}
