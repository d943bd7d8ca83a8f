/*
 * Keeps one process-wide RemoteConfig, restored from a cached JSON preference at construction and
 * refreshed from the Firebase Realtime Database node remoteConfig. check() starts a load on its
 * first call in the process, and afterwards only when the stored load time is more than 24 hours
 * from now; either way it posts the current config on the EventBus at once. When data arrives, the
 * listener picks the entry for this build, saves the time and JSON to preferences, takes the
 * database offline and posts the new config again. LOCK guards both the singleton creation and the
 * listener's writes.
 */
package com.bradaza.appsecurity.net;

import android.content.Context;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.core.storage.Storage;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RemoteConfigLoader {

    public static final String PW_PREFS_VALUE = "pw_prefs_value";
    public static final String PW_PREFS_LAST_LOAD = "pw_prefs_last_load";
    private RemoteConfig mRemoteConfig;
    private static Wrapper instance;
    private static final Object LOCK = new Object();
    private Storage mPrefStorage;
    /**
     * Static, so it stays true across loaders for the life of the process; the first check()
     * always loads, whatever the cached time says.
     */
    private static boolean loaded = false;

    private static class Wrapper {
        public final RemoteConfigLoader instance;

        private Wrapper(Context context) {
            instance = new RemoteConfigLoader(context);
        }
    }

    /**
     * The first Context passed builds the loader; later calls ignore their argument and return
     * that same object.
     */
    public static synchronized RemoteConfigLoader get(Context pContext) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new Wrapper(pContext);
                }
            }
        }
        return instance.instance;
    }


    public RemoteConfigLoader(Context pContext) {
        mRemoteConfig = new RemoteConfig();
        mPrefStorage = Storage.get(pContext.getApplicationContext());

        String content = mPrefStorage.getPrefs().getString(PW_PREFS_VALUE);
        Gson lGson = new Gson();
        // With no cached JSON, the loader starts from a RemoteConfig whose fields are all zero or
        // false.
        if (!TextUtils.isEmpty(content)) {

            mRemoteConfig = lGson.fromJson(content, RemoteConfig.class);
        }
    }


    public synchronized void check() {
        if (!loaded) {
            loaded = true;
            load();
        } else {
            long lastLoad = mPrefStorage.getPrefs().getLong(PW_PREFS_LAST_LOAD, 0);
            // Math.abs also reloads when the clock has moved backward: a stamp 25 hours ahead of
            // now gives a gap of 25 hours, which is over 24, so a load follows. A missing stamp
            // reads as 0, so the gap is huge and a load follows too.
            if (Math.abs(lastLoad - System.currentTimeMillis()) > TimeUnit.HOURS.toMillis(24)) {
                load();
            }
        }
        // This post runs before any load finishes, so subscribers get the cached or default config
        // now and a second post later from the listener.
        EventBus.getDefault().post(mRemoteConfig);
    }


    /**
     * Picks this build's entry, stamps the load time, caches it as JSON, then disconnects until
     * the next load(). An empty snapshot reads as a node without fields, so the defaults.
     */
    private final ValueEventListener configChangedListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            RemoteConfigResponse config = dataSnapshot.getValue(RemoteConfigResponse.class);

            synchronized (LOCK) {
                mRemoteConfig = getConfigForVersion(config != null ? config : new RemoteConfigResponse());
                mPrefStorage.getPrefs().putLong(PW_PREFS_LAST_LOAD, System.currentTimeMillis());

                Gson lGson = new Gson();
                mPrefStorage.getPrefs().putString(PW_PREFS_VALUE, lGson.toJson(mRemoteConfig));
                FirebaseDatabase db = FirebaseDatabase.getInstance();
                db.goOffline();
            }
            EventBus.getDefault().post(mRemoteConfig);
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            FirebaseDatabase db = FirebaseDatabase.getInstance();
            db.goOffline();
            EventBus.getDefault().post(mRemoteConfig);
        }
    };

    private void load() {
        FirebaseDatabase db;
        try {
            db = FirebaseDatabase.getInstance();
        } catch (IllegalStateException ex) {
            FirebaseApp.initializeApp(MainApplication.getInstance());
            db = FirebaseDatabase.getInstance();
        }

        // Undoes the goOffline from the previous callback so the read can reach the server.
        db.goOnline();
        DatabaseReference ref = db.getReference("remoteConfig");
        ref.addValueEventListener(configChangedListener);
    }

    /**
     * Returns the first entry whose inclusive range holds 1806, e.g. from 1800 to 1810 matches.
     * With no match, or no entries at all, the top-level fields are used.
     */
    private RemoteConfig getConfigForVersion(RemoteConfigResponse pResponse) {
        int currentVersionCode = 1806;

        // A node without a versions child is treated as an empty list and goes straight to the
        // fallback.
        List<RemoteConfig> versions = pResponse.getVersions() != null ? pResponse.getVersions() : Collections.<RemoteConfig>emptyList();
        for (RemoteConfig lConfig : versions) {
            if (currentVersionCode >= lConfig.getFrom() && currentVersionCode <= lConfig.getTo()) {
                return lConfig;
            }
        }

        // The fallback copies only the five top-level fields, so from, to and showTimesPerRequest
        // stay 0.
        return pResponse.getDefault();
    }


    public synchronized RemoteConfig getRemoteConfig() {
        return mRemoteConfig;
    }
}
