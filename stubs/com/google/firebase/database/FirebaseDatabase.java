// Stand-in for the Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase). There
// is no server here: it keeps what is written as a JSON tree in memory and logs each write under the
// tag "FirebaseDatabase". With persistence on, the tree is loaded from and saved to
// firebase_database.json in the app's files dir, so writes outlive the process.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private JSONObject root = new JSONObject();
    private File file;

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Can be called at any time and more than once; the library throws once the database has been
     * used.
     */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (!enabled) {
            file = null;
            return;
        }
        // The database has no Context of its own; the app's one is the running application.
        file = new File(ActivityThread.currentApplication().getFilesDir(), "firebase_database.json");
        try {
            if (file.exists()) {
                root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + file, e);
        }
    }

    synchronized void setValue(String path, Object value) {
        JSONObject node = root;
        String[] keys = path.split("/");
        try {
            for (int i = 0; i < keys.length - 1; i++) {
                JSONObject child = node.optJSONObject(keys[i]);
                if (child == null) {
                    child = new JSONObject();
                    node.put(keys[i], child);
                }
                node = child;
            }
            node.put(keys[keys.length - 1], value);
            Log.i(TAG, "setValue /" + path + " = " + value);
            if (file != null) {
                Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot write /" + path, e);
        }
    }
}
