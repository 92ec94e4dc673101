// Stand-in for the Firebase Realtime Database client: the value stored at a path
// at the time a read is answered.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class DataSnapshot {
    private final Gson gson;
    private final JsonElement value;

    DataSnapshot(Gson gson, JsonElement value) {
        this.gson = gson;
        this.value = value;
    }

    public <T> T getValue(Class<T> cls) {
        return value == null ? null : gson.fromJson(value, cls);
    }
}
