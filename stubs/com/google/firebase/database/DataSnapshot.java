// Stand-in for Firebase Realtime Database (not served here).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /** Null where the path holds no value. */
    public <T> T getValue(Class<T> type) {
        // Converts with Gson, not Firebase's own class mapper.
        return value == null || value.isJsonNull() ? null : new Gson().fromJson(value, type);
    }
}
