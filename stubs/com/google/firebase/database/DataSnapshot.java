// Stand-in for a Firebase Realtime Database snapshot (see FirebaseDatabase): one JSON node of the
// local file, turned into objects through Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public class DataSnapshot {

    private final JsonElement mNode;

    DataSnapshot(JsonElement pNode) {
        mNode = pNode;
    }

    /** Null when the node does not exist, as with Firebase. */
    public <T> T getValue(Class<T> pClass) {
        if (mNode == null || mNode instanceof JsonNull) {
            return null;
        }
        return new Gson().fromJson(mNode, pClass);
    }
}
