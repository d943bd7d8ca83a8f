// Stand-in for a Firebase Realtime Database reference (see FirebaseDatabase): reads the node at its
// path from the local JSON file and answers the listener on the main thread, as Firebase does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class DatabaseReference {

    private final String mFile;
    private final String mPath;

    DatabaseReference(String pFile, String pPath) {
        mFile = pFile;
        mPath = pPath;
    }

    /**
     * One read per call: onDataChange with the node (a null value when the path is absent), or
     * onCancelled when the file is not set, missing or not JSON.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener pListener) {
        JsonElement lNode = null;
        DatabaseError lError = null;
        if (mFile == null) {
            lError = new DatabaseError("no database file: set " + FirebaseDatabase.FILE_PROPERTY);
        } else {
            try (Reader lReader = new InputStreamReader(new FileInputStream(mFile), "UTF-8")) {
                lNode = new JsonParser().parse(lReader);
                for (String lKey : mPath.split("/")) {
                    if (lKey.isEmpty()) {
                        continue;
                    }
                    lNode = lNode != null && lNode.isJsonObject() ? lNode.getAsJsonObject().get(lKey) : null;
                }
            } catch (Exception e) {
                lError = new DatabaseError("cannot read " + mFile + ": " + e);
            }
        }
        final JsonElement fNode = lNode;
        final DatabaseError fError = lError;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fError != null) {
                    pListener.onCancelled(fError);
                } else {
                    pListener.onDataChange(new DataSnapshot(fNode));
                }
            }
        });
        return pListener;
    }
}
