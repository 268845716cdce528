// Stand-in for Firebase Realtime Database (not served here): a small working replacement whose
// values live in a JSON file, stubs/firebase-database.json unless the system property
// "firebase.database" names another.
package com.google.firebase.database;

public class FirebaseDatabase {
    /** getInstance. */
    public static FirebaseDatabase b() {
        // Returns a new object each call, whereas the SDK shares one instance.
        return new FirebaseDatabase();
    }

    /** getReference. */
    public DatabaseReference e(String path) {
        return new DatabaseReference(System.getProperty("firebase.database", "stubs/firebase-database.json"), path);
    }
}
