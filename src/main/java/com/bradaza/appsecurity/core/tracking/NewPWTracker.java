/*
 * Fans each tracked Event out to every registered delegate, in registration order, through one
 * static list shared by the whole process. All three methods lock that list, so adding or clearing
 * from another thread waits until a running track call has handed the event to all delegates; a
 * delegate added twice receives each event twice.
 */
package com.bradaza.appsecurity.core.tracking;

import java.util.LinkedList;
import java.util.List;

/**
 * Tracker
 */
public class NewPWTracker {

    private static List<INewTrackDelegate> mTrackingDelegates = new LinkedList<INewTrackDelegate>();

    public static void addDelegate(INewTrackDelegate pINewTrackDelegate) {
        synchronized (mTrackingDelegates) {
            mTrackingDelegates.add(pINewTrackDelegate);
        }
    }

    public static void clear(){
        synchronized (mTrackingDelegates) {
            mTrackingDelegates.clear();
        }
    }

    public static void track(Event pEvent) {
        synchronized (mTrackingDelegates) {
            for (INewTrackDelegate lNewTrackDelegate : mTrackingDelegates) {
                lNewTrackDelegate.track(pEvent);
            }
        }
    }
}
