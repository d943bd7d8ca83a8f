/*
 * Turns screen lifecycle steps and user actions into tracking events. Each method builds an Event
 * from a screen code, an event code and an action code, and hands it to NewPWTracker.track; enter,
 * leave, click and back use fixed codes from AnalyticsKeys.
 */
package com.bradaza.appsecurity.tracking;

import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;

public class AnalyticsHelper {

    public static void enter(int screen) {
        // A screen of -1 means nothing is tracked, so callers can pass -1 to skip tracking.
        if(screen != -1) {
            NewPWTracker.track(Event.create(screen, AnalyticsKeys.PWEvents.ENTER, -1));
        }
    }

    public static void show(int screen) {
        if(screen != -1) {
            // event type 1: screen shown
            NewPWTracker.track(Event.create(screen, 1, -1));
        }
    }

    public static void leave(int screen) {
        if(screen != -1) {
            NewPWTracker.track(Event.create(screen, AnalyticsKeys.PWEvents.LEAVE, -1));
        }
    }

    public static void click(int pScreen, int pAction, String... pParams) {
        if(pScreen != -1) {
            NewPWTracker.track(Event.create(pScreen, AnalyticsKeys.PWEvents.CLICK, pAction, pParams));
        }
    }

    public static void back(int pScreen) {
        // Sends a CLICK with action BACK and an empty params array.
        click(pScreen, AnalyticsKeys.PWActions.BACK);
    }

    public static void event(int pScreen, int pEvent, int pAction, String ... pParams) {
        if(pScreen != -1) {
            NewPWTracker.track(Event.create(pScreen, pEvent, pAction, pParams));
        }
    }
}
