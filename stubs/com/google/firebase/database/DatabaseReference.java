// Stand-in for the Firebase Realtime Database's DatabaseReference: a path in the FirebaseDatabase
// stand-in's tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Joins with a slash without checking the key, unlike the library, which rejects invalid
        // path characters.
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Sets the value at this path. */
    public void setValue(Object value) {
        database.setValue(path, value);
    }
}
