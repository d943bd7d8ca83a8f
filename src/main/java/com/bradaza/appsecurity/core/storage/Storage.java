/*
 * Keeps one shared PrefStorage: get builds a Storage from the first context passed and returns
 * that same instance on every later call, ignoring later contexts.
 */
package com.bradaza.appsecurity.core.storage;

import android.content.Context;

public class Storage {

    private static Storage instance;
    private PrefStorage mPrefStorage;

    public Storage(Context pContext) {
        mPrefStorage = new PrefStorage(pContext);
    }

    public static synchronized Storage get(Context pContext) {
        if(instance == null){
            instance = new Storage(pContext);
        }
        return instance;
    }

    public synchronized PrefStorage getPrefs() {
        return mPrefStorage;
    }

}
