// Stand-in for Firebase Realtime Database (not served here).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;

/**
 * Reads the value from a local JSON file, following slash-separated path keys, unlike Firebase,
 * which fetches it from its servers.
 */
public class DatabaseReference {
    private final String store;
    private final String path;

    DatabaseReference(String store, String path) {
        this.store = store;
        this.path = path;
    }

    /** addListenerForSingleValueEvent: the value at the path arrives later, on the main thread. */
    public void b(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement value;
                try (Reader reader = new FileReader(store)) {
                    value = JsonParser.parseReader(reader);
                    for (String key : path.split("/")) {
                        value = value != null && value.isJsonObject() ? value.getAsJsonObject().get(key) : null;
                    }
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError("Cannot read " + store + ": " + e.getMessage()));
                    return;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
