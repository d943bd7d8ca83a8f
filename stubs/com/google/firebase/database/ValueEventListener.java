// Stand-in for the Firebase Realtime Database listener (see FirebaseDatabase).
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot pDataSnapshot);

    void onCancelled(DatabaseError pDatabaseError);
}
