/*
 * Stand-in for Firebase's FirebaseApp: the Realtime Database stand-in (FirebaseDatabase) needs no
 * set-up, so initializing only hands back the one app of the process.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp app = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return app;
    }
}
