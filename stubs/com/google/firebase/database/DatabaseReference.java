// Stand-in for the Firebase Realtime Database client: a "/"-separated path into the
// in-process tree held by FirebaseDatabase.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> segments = new ArrayList<>();

    DatabaseReference(FirebaseDatabase db, String path) {
        this.db = db;
        for (String s : path.split("/")) if (!s.isEmpty()) segments.add(s);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, String.join("/", segments) + "/" + path);
    }

    public void setValue(Object value) {
        // Values go straight into the in-process tree and never reach a server, unlike the
        // Firebase client, which syncs writes to its backend.
        JsonElement tree = db.gson.toJsonTree(value);
        if (segments.isEmpty()) {
            db.root = tree.isJsonObject() ? tree.getAsJsonObject() : new JsonObject();
            return;
        }
        JsonObject node = db.root;
        for (String s : segments.subList(0, segments.size() - 1)) {
            JsonElement next = node.get(s);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(s, next);
            }
            node = next.getAsJsonObject();
        }
        node.add(segments.get(segments.size() - 1), tree);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(new DataSnapshot(db.gson, read())));
    }

    private JsonElement read() {
        JsonElement node = db.root;
        for (String s : segments) {
            if (!node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(s);
            if (node == null) return null;
        }
        return node.isJsonNull() ? null : node.deepCopy();
    }
}
