/*
 * Carries one tracking record: three ints for screen, event and action, plus string options keyed
 * by name. The create factories fill all fields at once; the no-argument constructor only prepares
 * an empty option map.
 */
package com.bradaza.appsecurity.core.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Event data
 */
public class Event {

    private Map<String, String> mOptions;

    private int mAction;
    private int mEvent;
    private int mScreen;

    public Event() {
        mOptions = new HashMap<String, String>();
    }

    /**
     * Returns the event's own map, so changes made through it alter this event.
     */
    public Map<String, String> getOptions() {
        return mOptions;
    }

    /**
     * Copies the entries of pOptions into the event's own map; later changes to pOptions do not
     * reach the event.
     */
    public static Event create(int pScreen, int pEvent, int pAction, Map<String, String> pOptions) {
        Event lEvent = new Event();

        lEvent.mScreen = pScreen;
        lEvent.mAction = pAction;
        lEvent.mEvent = pEvent;
        lEvent.mOptions.putAll(pOptions);

        return lEvent;
    }

    /**
     * pOptions alternates key and value: create(1, 2, 1, "app_name", "demo") stores app_name=demo.
     * An odd count makes pOptions[i + 1] run past the end and throws
     * ArrayIndexOutOfBoundsException.
     */
    public static Event create(int pScreen, int pEvent, int pAction, String... pOptions) {
        Event lEvent = new Event();
        lEvent.mScreen = pScreen;
        lEvent.mAction = pAction;
        lEvent.mEvent = pEvent;
        for (int i = 0; i < pOptions.length; i += 2) {
            lEvent.mOptions.put(pOptions[i], pOptions[i + 1]);
        }
        return lEvent;
    }

    public int getEvent() {
        return mEvent;
    }

    public int getAction() {
        return mAction;
    }

    public int getScreen() {
        return mScreen;
    }

    public String getString(String pKey) {
        return mOptions.get(pKey);
    }

    @Override
    public String toString() {
        StringBuilder lStringBuilder = new StringBuilder();
        lStringBuilder.append("\r\n");
        lStringBuilder.append(String.format("Screen: %d\r\n", mScreen));
        lStringBuilder.append(String.format("Event: %d\r\n", mEvent));
        lStringBuilder.append(String.format("Action: %d\r\n", mAction));
        lStringBuilder.append("Params: \r\n");
        // Parameters appear in HashMap iteration order, which is unspecified.
        for (String key : mOptions.keySet()) {
            lStringBuilder.append(String.format("%s: %s\r\n", key, mOptions.get(key)));
        }
        return lStringBuilder.toString();
    }
}
