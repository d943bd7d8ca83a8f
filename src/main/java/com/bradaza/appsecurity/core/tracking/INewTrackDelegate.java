/*
 * Receives every Event that NewPWTracker.track passes to its registered delegates.
 */
package com.bradaza.appsecurity.core.tracking;

/**
 * Tracking delegate
 */
public interface INewTrackDelegate {

    void track(Event pEvent);

}
