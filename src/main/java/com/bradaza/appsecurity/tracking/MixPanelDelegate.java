/*
 * Translates the app's numeric tracking events into named Mixpanel analytics events. track
 * receives an Event carrying a screen id, an event code and an action code, and switches on the
 * screen to pick one handle method. That method switches on the event and action codes to build an
 * event name plus alternating key/value strings. Every path ends in trackEvent, called directly or
 * through the trackClick, trackEnter and trackLeave helpers, which builds a map, hands it to the
 * Mixpanel helper and flushes at once. Static lookup tables are filled once when the class loads
 * and only read afterwards; they turn screen ids and cover or lock type strings into the page and
 * label names sent as property values.
 */
package com.bradaza.appsecurity.tracking;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.bradaza.appsecurity.MainApplication;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.INewTrackDelegate;
import com.bradaza.appsecurity.utils.Mixpanel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Apart from the static tables the class holds no state: each call builds its own map, so nothing
 * carries over from one event to the next and calls may come in any order.
 */
public class MixPanelDelegate implements INewTrackDelegate {
    /**
     * These public strings are used as property values in the events built below: button names,
     * statuses and labels. For example, handleSettings turns action code 9 into ON and any other
     * action into OFF. CLOSE holds the same text as the literal that trackLeave sends.
     */
    public final static String CLOSE = "Close", OPEN = "Open", SHOW = "Show",
            CANCEL = "Cancel", START_BUTTON = "StartButton", BIG_BUTTON = "BigButton", SKIP = "Skip",
            SETTINGS = "Settings", CHANGE_PASSCODE = "Change Passcode", CHANGE_SECRET = "Change Secret",
            COVER = "Cover", UN_COVER = "UnCover", LOCK = "Lock", UNLOCK = "Unlock",
            CHANGE_CAVER = "Change Caver", ADD_APPS = "Add apps", CLICK_BUTTON = "ClickButton", APPROVE = "Approve", SELECT_APP = "Select App", UNSELECT_APP = "Unselect app",
            CHANGE_THEME = "Change Theme", DELETE = "Delete", SCREEN = "Screen",DONE = "Done",WRONG="Wrong",SELECT_COVER="Select Cover",DEVICE_ADMIN="DeviceAdmin",
                COME_BACK = "Come Back",SUCCESSFUL="Successful",ON="On",OFF="Off",STATUS="Status";
    /**
     * Maps a screen id to a page name. Every handler that names a page reads it, as do trackEnter
     * and trackLeave. Ids 13 and 20 both map to "HomeScreen", so both report the same page. An id
     * missing here, such as 1, 2, 7 or 12, yields null, and the Page property is then sent with a
     * null value.
     */
    private static final HashMap<Integer, String> SCREEN_MAP = new HashMap<Integer, String>();
    /**
     * Maps a screen id to a display label, for a subset of the SCREEN_MAP ids. It differs from
     * SCREEN_MAP in places: 13 is "Menu" rather than "HomeScreen", and 14 shares "Settings Screen"
     * with 15.
     */
    private static final HashMap<Integer, String> SCREEN_LABEL_MAP = new HashMap<Integer, String>();
    /**
     * Maps the Event's "cover_type" string to a cover event name. "No cover" and any unknown type
     * both give null. handleCover uses it as the starting event name and as the Cover label for
     * page views.
     */
    private static final HashMap<String, String> SCREEN_COVER_MAP = new HashMap<String, String>();
    /**
     * Maps a cover type to a screen label, with the same keys as SCREEN_COVER_MAP; "No cover"
     * again maps to null.
     */
    private static final HashMap<String, String> SCREEN_COVER_LABEL_MAP = new HashMap<String, String>();
    /**
     * handleCover uses this for the Cover label on check results; for example, "Call" gives
     * "CheckCall Screen".
     */
    private static final HashMap<String, String> SCREEN_COVER_CHECK_LABEL_MAP = new HashMap<String, String>();
    /**
     * Maps the lock type strings "passcode" and "pattern" to the display names "Password" and
     * "Pattern".
     */
    private static final HashMap<String, String> LOCK_MAP = new HashMap<String, String>();
    /**
     * Event name for page open and close reports. It is sent by trackEnter and trackLeave and also
     * used directly by handleLock and handleCover.
     */
    public static final String PAGE_VIEW = "Page View";

    static {
        // Keys are the same screen ids that track switches on, so adding a screen means adding an
        // entry here and a case there.
        SCREEN_MAP.put(3, "TutorialScreen 1");
        SCREEN_MAP.put(4, "TutorialScreen 2");
        SCREEN_MAP.put(5, "TutorialScreen 3");
        // The BIG_BUTTON constant doubles as the page name for screen 6, so changing the constant
        // also renames that page.
        SCREEN_MAP.put(6, BIG_BUTTON);
        SCREEN_MAP.put(8, "SetPassword");
        SCREEN_MAP.put(9, "SetPattern");
        SCREEN_MAP.put(16, "PermissionSettings");
        SCREEN_MAP.put(21, "SecretQuestion");
        SCREEN_MAP.put(10, "SelectApps");
        SCREEN_MAP.put(11, "SelectCover");
        SCREEN_MAP.put(20, "HomeScreen");
        SCREEN_MAP.put(13, "HomeScreen");
        SCREEN_MAP.put(15, "SettingsScreen");
        SCREEN_MAP.put(14, "AboutScreen");
        SCREEN_MAP.put(19, "FeedbackScreen");
        SCREEN_MAP.put(18, "Notification");
        SCREEN_MAP.put(17, "SelectTheme");
        SCREEN_MAP.put(23, "GiftBox");
        SCREEN_MAP.put(24, "SelectPhotoScreen");
        SCREEN_MAP.put(25, "EditHiddenPhotoScreen");
        SCREEN_MAP.put(26, "DeleteHidePhotosPopup");
        SCREEN_MAP.put(27, "UnHidePhotosPopup");
        SCREEN_MAP.put(28, "EditHidedPhotoScreen");
        SCREEN_MAP.put(31, "StartScreen");
        SCREEN_MAP.put(32, "SelectAppsFirst");
        SCREEN_MAP.put(34,"OverdrawEnableTutorial");
        SCREEN_MAP.put(33,"UsageAccessTutorial");
    }

    static {
        SCREEN_LABEL_MAP.put(3, "TutorialScreen 1");
        SCREEN_LABEL_MAP.put(4, "TutorialScreen 2");
        SCREEN_LABEL_MAP.put(5, "TutorialScreen 3");
        SCREEN_LABEL_MAP.put(6, "BigButton Screen");
        SCREEN_LABEL_MAP.put(8, "SetPassword Screen");
        SCREEN_LABEL_MAP.put(9, "SetPattern Screen");
        SCREEN_LABEL_MAP.put(16, "PermissionSettings Screen");
        SCREEN_LABEL_MAP.put(21, "SecretQuestion Screen");
        SCREEN_LABEL_MAP.put(10, "SelectApps Screen");
        SCREEN_LABEL_MAP.put(11, "SelectCover Screen");
        SCREEN_LABEL_MAP.put(20, "Home Screen");
        SCREEN_LABEL_MAP.put(13, "Menu");
        SCREEN_LABEL_MAP.put(15, "Settings Screen");
        SCREEN_LABEL_MAP.put(14, "Settings Screen");
        SCREEN_LABEL_MAP.put(19, "FeedbackScreen");
        SCREEN_LABEL_MAP.put(17, "SelectThemeScreen");
        SCREEN_LABEL_MAP.put(23, "GiftBoxScreen");

    }

    static {
        // "No cover" is stored with an explicit null, so get returns null for it exactly as it
        // does for an unknown cover type.
        SCREEN_COVER_MAP.put("No cover", null);
        SCREEN_COVER_MAP.put("Call", "Cover_Call");
        SCREEN_COVER_MAP.put("Fingerprint", "Cover_Fingerprint");
        SCREEN_COVER_MAP.put("Sound", "Cover_Sound");
        SCREEN_COVER_MAP.put("Error", "Cover_Error");
        SCREEN_COVER_MAP.put("wallpaper", "Cover_Wallpaper");
        SCREEN_COVER_MAP.put("flappybird", "Cover_Flappybird");
    }

    static {
        SCREEN_COVER_LABEL_MAP.put("No cover", null);
        SCREEN_COVER_LABEL_MAP.put("Call", "Call Screen");
        SCREEN_COVER_LABEL_MAP.put("Fingerprint", "Fingerprint Screen");
        SCREEN_COVER_LABEL_MAP.put("Sound", "Sound Screen");
        SCREEN_COVER_LABEL_MAP.put("Error", "Error Screen");
        SCREEN_COVER_LABEL_MAP.put("flappybird", "Flappybird Screen");
        SCREEN_COVER_LABEL_MAP.put("wallpaper", "Wallpaper Screen");
    }

    static {
        SCREEN_COVER_CHECK_LABEL_MAP.put("No cover", null);
        SCREEN_COVER_CHECK_LABEL_MAP.put("Call", "CheckCall Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("Fingerprint", "CheckFingerprint Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("Sound", "CheckSound Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("Error", "CheckError Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("flappybird", "CheckFlappybird Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("wallpaper", "CheckWallpaper Screen");
    }

    static {
        // Keys are the lowercase lock type strings; any other string has no entry and gives null.
        LOCK_MAP.put("passcode", "Password");
        LOCK_MAP.put("pattern", "Pattern");
    }

    /**
     * Reads pParams as key, value, key, value and puts each pair into a HashMap, so a repeated key
     * keeps its last value and key order is not kept. For example, trackEvent("ClickButton",
     * "Button", "Skip", "Page", "SecretQuestion") sends {"Button": "Skip", "Page":
     * "SecretQuestion"}. Null values stay in the map as nulls.
     */
    public void trackEvent(String pEventName, String... pParams) {

        // A null name stops here before any map is built. This happens, for instance, when
        // handleCover starts from a "No cover" type and the event code is outside 1 to 4.
        if (pEventName == null) {
            return;
        }
        // Catching Throwable means any failure, including one inside the Mixpanel helper, is
        // printed and dropped, and the caller returns normally.
        try {
            Map<String, Object> lStringMap = new HashMap<String, Object>();
            List<Pair<String, String>> lPairList = new LinkedList<Pair<String, String>>();
            StringBuilder lStringBuilder = new StringBuilder();
            // The loop steps by two, so an odd number of params makes pParams[i + 1] throw on the
            // last key; the catch swallows that and no event is sent for the call.
            for (int i = 0; i < pParams.length; i = i + 2) {
                // HashMap accepts a null key and null values, so this put keeps every pair it is
                // given.
                lStringMap.put(pParams[i], pParams[i + 1]);
                if (pParams[i] != null) {
                    lPairList.add(Pair.create(pParams[i], (pParams[i + 1] == null) ? "" : pParams[i + 1]));
                }
                lStringBuilder.append(pParams[i] + " = " + pParams[i + 1] + "\r\n");
            }
            Pair<String, String>[] pairArray = new Pair[lPairList.size()];
            lPairList.toArray(pairArray);
            // The context comes from MainApplication.getInstance() on every call, not from the
            // constructor argument.
            Mixpanel.get(MainApplication.getInstance()).trackMap(pEventName, lStringMap);
            // Flushing after every event asks the helper to send immediately rather than batch. If
            // trackMap throws, the flush is skipped along with it.
            flush();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * The context argument is not stored. Construction has no side effects, and all Mixpanel
     * access resolves the application instance per call.
     */
    public MixPanelDelegate(Context pContext) {
    }

    /**
     * trackEvent already calls this after each event; it can also be called on its own.
     */
    public void flush() {
        Mixpanel.get(MainApplication.getInstance()).flush();
    }

    /**
     * Entry point for all events. Screens with no case here, such as 7, 12, 22, 29 or 30, leave
     * result false and reach the log line. Example: screen 11, event 6, action 4 goes to
     * handleSelectCover, which calls trackClick("SelectCover", "Come Back") and sends ClickButton
     * with Button "Come Back" and Page "SelectCover".
     */
    @Override
    public void track(Event pEvent) {
        boolean result = false;
        // Several screen ids share one handler: the tutorial ids 3 to 6 plus 33 and 34, password 8
        // and 9, main 13 and 20, and photos 24 to 28. Each handler reads the id again to name the
        // page.
        switch (pEvent.getScreen()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 33:
            case 34:
                result = handleTutorial(pEvent);
                break;
            case 8:
            case 9:
                result = handleSetPassword(pEvent);
                break;
            case 16:
                result = handleAndroidSettings(pEvent);
                break;
            case 21:
                result = handleSecretQuestion(pEvent);
                break;
            case 10:
                result = handleSelectApps(pEvent);
                break;
            case 11:
                result = handleSelectCover(pEvent);
                break;
            case 20:
            case 13:
                result = handleMain(pEvent);
                break;
            case 15:
                result = handleSettings(pEvent);
                break;
            case 14:
                result = handleAbout(pEvent);
                break;
            case 1:
                result = handleCover(pEvent);
                break;
            case 2:
                result = handleLock(pEvent);
                break;
            case 19:
                result = handleFeedback(pEvent);
                break;
            case 18:
                result = handleNotification(pEvent);
                break;
            case 17:
                result = handleSelectTheme(pEvent);
                break;
            case 23:
                result = handleGiftBox(pEvent);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                result = handleAlbumPhotos(pEvent);
                break;
            case 31:
                result = handleStart(pEvent);
                break;
            case 32:
                result = handleSelectAppsFirst(pEvent);
                break;
        }
        // Only a false return is logged. A handler may have sent an event and still return false:
        // handleCover always does, and handleAndroidSettings does for event 6. The log line alone
        // therefore does not mean nothing was sent.
        if (!result) {
            Log.d("PWGATracker", "Unknown Event: \r\n" + pEvent.getScreen() + "\t" + pEvent.getEvent() + "\t" + pEvent.getAction());
        }

    }

    /**
     * Handles screens 24 to 28, naming the page through SCREEN_MAP. For events 25, 24, 20 and 21,
     * action 41 gives the label "Single Picture" and action 40 gives "Multiple Pictures". Any
     * other event or action returns false and sends nothing.
     */
    private boolean handleAlbumPhotos(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 25:
                switch (pEvent.getAction()) {
                    case 41:
                        trackClick(lPage, CANCEL, "Single Picture");
                        break;
                    case 40:
                        trackClick(lPage, CANCEL, "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 24:
                switch (pEvent.getAction()) {
                    case 41:
                        trackClick(lPage, "ok", "Single Picture");
                        break;
                    case 40:
                        trackClick(lPage, "ok", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 37:
                        // String.format turns a null number into "Hide null photos"; a number of
                        // "3" gives Button "Hide 3 photos" with no Label key.
                        trackClick(lPage, String.format("Hide %s photos", pEvent.getString("number")));
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 23:
                switch (pEvent.getAction()) {
                    case 1:
                        // Both actions of event 23 send Button "ok"; only the Label tells them
                        // apart: "Popup" for action 1 and "Cancel" for action 2.
                        trackClick(lPage, "ok", "Popup");
                        break;
                    case 2:
                        trackClick(lPage, "ok", "Cancel");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 20:
                switch (pEvent.getAction()) {
                    case 41:
                        trackClick(lPage, "Delete", "Single Picture");
                        break;
                    case 40:
                        trackClick(lPage, "Delete", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 21:
                switch (pEvent.getAction()) {
                    case 41:
                        trackClick(lPage, "Unhide", "Single Picture");
                        break;
                    case 40:
                        trackClick(lPage, "Unhide", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 19:
                switch (pEvent.getAction()) {
                    case 38:
                        trackClick(lPage, "SelectAll");
                        break;
                    case 39:
                        trackClick(lPage, "Edit");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Unlike most handlers here, the page open is event 1 rather than 4, and no close event is
     * handled.
     */
    private boolean handleGiftBox(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 1:
                trackEnter(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(lPage, COME_BACK);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 17. Only action 5 of event 6 is a click; events 4 and 5 report the page open
     * and close.
     */
    private boolean handleSelectTheme(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {

            case 6:
                switch (pEvent.getAction()) {
                    case 5:
                        String lThemeName = "";
                        trackClick(lPage, DONE, lThemeName);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;

            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Builds its event directly with trackEvent rather than through the click helpers, and names
     * no page. Only event 13 with action 15 is recognised.
     */
    private boolean handleNotification(Event pEvent) {
        boolean result = true;
        switch (pEvent.getEvent()) {
            case 13:
                switch (pEvent.getAction()){
                    case 15:
                        String lThemeName = "";
                        // Sends an event named "Notification" with Status "Theme", Type "Install"
                        // and a Label.
                        trackEvent("Notification","Status","Theme","Type","Install","Label",lThemeName);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 19: page open and close, plus two buttons under event 6, action 4 for "Come
     * Back" and action 5 for "Send Feedback".
     */
    private boolean handleFeedback(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(lPage, "Come Back");
                        break;
                    case 5:
                        trackClick(lPage, "Send Feedback");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }


    /**
     * Screen 2 has no SCREEN_MAP entry, so the page name is the fixed "LockScreen". Event 1
     * reports the open together with the Event's "theme" string, and event 9999 reports an ad
     * being shown or clicked.
     */
    private boolean handleLock(Event pEvent) {
        boolean result = true;
        String lScreen = "LockScreen";
        switch (pEvent.getEvent()) {
            case 1:
                final String lTheme = pEvent.getString("theme");
                trackEvent(PAGE_VIEW, "Status", "Open", "Page", lScreen, "Theme", lTheme);
                break;
            case 9999:
                final String lNumber = pEvent.getString("number");
                switch (pEvent.getAction()) {
                    case 3:
                        // The property key carries the ad number: a number of "2" gives the
                        // property "AD2" = "Show", and a missing number gives the key "ADnull"
                        // through string concatenation.
                        trackEvent(PAGE_VIEW, "AD" + lNumber, "Show", "Page", lScreen);
                        break;
                    case 4:
                        trackEvent(PAGE_VIEW, "AD" + lNumber, "Click", "Page", lScreen);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;

        }
        return result;
    }

    /**
     * Chooses the event name, status and label per event code, then shares one trackEvent call at
     * the end. It returns false in every case, so track also writes the debug log line for each
     * cover event.
     */
    private boolean handleCover(Event pEvent) {
        final String lCoverType = pEvent.getString("cover_type");
        final String lLockType = pEvent.getString("lock_type");
        // This starting name survives only for event codes outside 1 to 4; lStatus and lLabel then
        // stay null. A "No cover" or unknown type leaves the name null, so trackEvent drops the
        // event.
        String lEventName = SCREEN_COVER_MAP.get(lCoverType);
        String lStatus = null;
        String lLabel = null;
        switch (pEvent.getEvent()) {
            // Events 2 and 3 are handled identically: action 1 counts as Successful and any other
            // action as Wrong. Example: cover "Call", event 2, action 1 gives event "Check" with
            // Status "Successful" and Cover "CheckCall Screen".
            case 2:
                lEventName = "Check";
                if (pEvent.getAction() == 1) {
                    lStatus = SUCCESSFUL;
                } else {
                    lStatus = "Wrong";
                }
                lLabel = SCREEN_COVER_CHECK_LABEL_MAP.get(lCoverType);
                break;
            case 1:
                lEventName = PAGE_VIEW;
                lStatus = OPEN;
                // Page views take their label from SCREEN_COVER_MAP, so "Call" gives Cover
                // "Cover_Call" rather than a screen label.
                lLabel = SCREEN_COVER_MAP.get(lCoverType);
                break;
            case 3:
                lEventName = "Check";
                if (pEvent.getAction() == 1) {
                    lStatus = SUCCESSFUL;
                } else {
                    lStatus = "Wrong";
                }
                lLabel = SCREEN_COVER_CHECK_LABEL_MAP.get(lCoverType);
                break;
            case 4:
                lEventName = "Check";
                // For an action outside 1, 2, 5 and 6, lStatus stays null. The event is still
                // sent, with a null Status.
                if (pEvent.getAction() == 1) {
                    lStatus = SUCCESSFUL;
                } else if(pEvent.getAction() == 2) {
                    lStatus = WRONG;
                }else if(pEvent.getAction() == 5){
                    lStatus = "Request";
                }else if(pEvent.getAction() == 6){
                    lStatus = "Cancel";
                }
                lLabel = SCREEN_COVER_CHECK_LABEL_MAP.get(lCoverType);
                break;
        }
        // LockType carries the raw "lock_type" string from the event as is.
        trackEvent(lEventName, STATUS, lStatus, "Cover", lLabel, "LockType", lLockType);
        return false;
    }

    /**
     * Tracks only the page open (event 4) and close (event 5) for screen 14; any other event
     * returns false.
     */
    private boolean handleAbout(Event pEvent) {
        boolean result = true;
        final String lScreen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Unlike the other handlers, result starts false and each recognised branch sets it to true.
     * An event 6 or 9 whose action is not listed falls out of the inner switch with result still
     * false and is logged.
     */
    private boolean handleSettings(Event pEvent) {
        boolean result = false;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                result = true;
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                result = true;
                break;
            case 12:
                // The Label carries the Event's "number" string unchanged, null included.
                trackClick(lPage, "Timeout", pEvent.getString("number"));
                result = true;
                break;
            case 10:
                // Action 9 means On and any other action means Off; events 11 and 26 follow the
                // same rule.
                trackClick(lPage, "Unblock All", pEvent.getAction() == 9 ? ON : OFF);
                result = true;
                break;
            case 11:
                trackClick(lPage, "Remind unprotected apps", pEvent.getAction() == 9 ? ON : OFF);
                result = true;
                break;
            case 26:
                trackClick(lPage, "Fingerprint", pEvent.getAction() == 9 ? ON : OFF);
                result = true;
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 12:
                        trackClick(lPage, CHANGE_SECRET);
                        result = true;
                        break;
                    case 11:
                        trackClick(lPage, CHANGE_PASSCODE);
                        result = true;
                        break;
                    case 14:
                        trackClick(lPage, CHANGE_THEME);
                        result = true;
                        break;
                    case 4:
                        trackClick(lPage, "Come Back");
                        result = true;
                        break;
                }
                break;
            // Device admin results are sent through trackEvent directly, with Button DEVICE_ADMIN
            // and a Label of "Success", Cancel, On or Off for actions 1, 2, 9 and 10.
            case 9:
                switch (pEvent.getAction()) {
                    case 1:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", "Success");
                        result = true;
                        break;
                    case 2:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", CANCEL);
                        result = true;
                        break;
                    case 9:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", ON);
                        result = true;
                        break;
                    case 10:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", OFF);
                        result = true;
                        break;
                }
                break;
            default:
                break;

        }
        return result;

    }

    /**
     * Serves screens 13 and 20, which both resolve to the page "HomeScreen". Event 14 covers menu
     * items, event 15 covers invites, and event 6 covers buttons and tab switches.
     */
    private boolean handleMain(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 14:
                switch (pEvent.getAction()) {
                    case 17:
                        // Passing a null label still puts a "Label" key with a null value into the
                        // map, whereas the two-argument trackClick sends no Label key at all.
                        trackClick(lPage, "Apps", null);
                        break;
                    case 19:
                        trackClick(lPage, "Share", null);
                        break;
                    case 20:
                        trackClick(lPage, "Feedback", null);
                        break;
                    case 21:
                        trackClick(lPage, "Rate", null);
                        break;
                    case 22:
                        trackClick(lPage, "About", null);
                        break;
                    case 18:
                        trackClick(lPage, "Invites", null);
                        break;
                    case 42:
                        trackClick(lPage, "SelectTheme", null);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 15:
                // The Label is the Event's "number" string, passed through unchanged.
                trackClick(lPage, "Send Invites", pEvent.getString("number"));
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 31:
                        trackClick(lPage, "GiftBox");
                        break;
                    case 36:
                        // Here CLICK_BUTTON is the Button value, so the event is ClickButton with
                        // Button "ClickButton" and Label "Add Photos".
                        trackClick(lPage, CLICK_BUTTON, "Add Photos");
                        break;
                    case 34:
                        // Tab switches use their own event name, "ClickTab", with a Tab property
                        // in place of Button.
                        trackEvent("ClickTab", "Tab", "Apps", "Page", lPage);
                        break;
                    case 35:
                        trackEvent("ClickTab", "Tab", "Photos", "Page", lPage);
                        break;
                    case 24:
                        trackClick(lPage, DELETE, "");
                        break;
                    case 16:
                        trackClick(lPage, COVER, "");
                        break;
                    case 27:
                        trackClick(lPage, UN_COVER, "");
                        break;
                    case 25:
                        trackClick(lPage, LOCK, "");
                        break;
                    case 26:
                        trackClick(lPage, UNLOCK, "");
                        break;
                    case 23:
                        trackClick(lPage, SETTINGS);
                        break;
                    case 28:
                        trackClick(lPage, ADD_APPS);
                        break;
                    case 29:
                        trackClick(lPage, CHANGE_CAVER, "");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 11: page open and close, plus approve, back and cover choice under event 6.
     */
    private boolean handleSelectCover(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 5:
                        String coverType = pEvent.getString("cover_type");
                        String number = pEvent.getString("number");
                        // Approve sends two click events. One is credited to the page of screen 10
                        // ("SelectApps") and carries the number; the other goes to screen 11
                        // ("SelectCover") and carries the cover type.
                        trackClick(SCREEN_MAP.get(10), APPROVE, number);
                        trackClick(SCREEN_MAP.get(11), APPROVE, coverType);
                        break;
                    case 4:
                        trackClick(lPage, COME_BACK);
                        break;
                    case 16:
                        String eventName = CLICK_BUTTON;
                        String buttonName = SELECT_COVER;
                        coverType = pEvent.getString("cover_type");
                        // The button name joins the cover type: "Call" gives "Select Cover -
                        // Call", while a null type gives "Select Cover - null" with a null Label.
                        buttonName += " - " + coverType;
                        String lLabel = coverType;
                        trackEvent(eventName, "Page", lPage, "Button", buttonName, "Label", lLabel);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 10. Select and unselect clicks are actions 6 and 7 of event 6, and action 4
     * is the back button.
     */
    private boolean handleSelectApps(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 6:
                        String appName = "";
                        trackClick(lPage, SELECT_APP, appName);
                        break;
                    case 7:
                        appName = "";
                        trackClick(lPage, UNSELECT_APP, appName);
                        break;
                    case 4:
                        trackClick(lPage, COME_BACK);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 32. Selection toggles arrive as event 19 and are sent under their own event
     * names, SELECT_APP and UNSELECT_APP, with only a Page property. Event 6 carries the back and
     * "Protect" buttons.
     */
    private boolean handleSelectAppsFirst(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 19:
                switch (pEvent.getAction()) {
                    case 6:
                        trackEvent(SELECT_APP, "Page", lPage);
                        break;
                    case 7:
                        trackEvent(UNSELECT_APP, "Page", lPage);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(lPage, COME_BACK);
                        break;
                    case 44:
                        trackClick(lPage, "Protect");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Skipping is a two-step sequence. Event 6 action 30 sends Skip with Label Show, then event 16
     * carries the choice: action 1 sends Skip/Skip and action 2 sends Skip/Cancel.
     */
    private boolean handleSecretQuestion(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 5:
                        trackClick(lPage, DONE);
                        break;
                    case 30:
                        trackClick(lPage, SKIP, SHOW);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 16:
                switch (pEvent.getAction()) {
                    case 1:
                        trackClick(lPage, SKIP, SKIP);
                        break;
                    case 2:
                        trackClick(lPage, SKIP, CANCEL);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 16: page open and close, the Done button, and device admin results under
     * event 9.
     */
    private boolean handleAndroidSettings(Event pEvent) {
        boolean result = true;
        String lPage = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                // Done is sent only for action 5, but result is set to false for every action of
                // event 6, so track also logs these.
                if (pEvent.getAction() == 5) {
                    trackClick(lPage, DONE);
                }
                result = false;
                break;
            case 9:
                switch (pEvent.getAction()) {
                    case 1:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", "Success");
                        break;
                    case 2:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", CANCEL);
                        break;
                    case 9:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", ON);
                        break;
                    case 10:
                        trackEvent(CLICK_BUTTON, "Page", lPage, "Button", DEVICE_ADMIN, "Label", OFF);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screens 8 and 9; events 7 and 8 report the outcome of setting a password or a
     * pattern.
     */
    private boolean handleSetPassword(Event pEvent) {
        boolean result = true;
        // The status is computed up front from the action alone and only events 7 and 8 read it.
        // Action 1 gives Successful and anything else gives Wrong. Example: event 8, action 2
        // sends "Set Setting" with Status "Wrong" and Setting "Set Pattern".
        final String lStatus = pEvent.getAction() == 1 ? SUCCESSFUL : WRONG;
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 7:
                trackEvent("Set Setting", STATUS, lStatus, "Setting", "Set Password");
                break;
            case 8:
                trackEvent("Set Setting", STATUS, lStatus, "Setting", "Set Pattern");
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(SCREEN_MAP.get(pEvent.getScreen()), COME_BACK);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;

    }

    /**
     * Handles screens 3 to 6, 33 and 34. Action 3 of event 6 sends Button "BigButton" on whichever
     * page the screen id names.
     */
    private boolean handleTutorial(Event pEvent) {
        boolean result = true;
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 3:
                        trackClick(SCREEN_MAP.get(pEvent.getScreen()), "BigButton");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Handles screen 31. Action 43 of event 6 sends START_BUTTON on the "StartScreen" page.
     */
    private boolean handleStart(Event pEvent) {
        boolean result = true;
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 43:
                        trackClick(SCREEN_MAP.get(pEvent.getScreen()), START_BUTTON);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    /**
     * Sends ClickButton with Button and Page only; no Label key is added.
     */
    private void trackClick(String pPage, String pAction) {
        trackEvent(CLICK_BUTTON, "Button", pAction, "Page", pPage);
    }

    /**
     * Same as the two-argument form, plus a Label entry that is present even when pLabel is null.
     */
    private void trackClick(String pPage, String pAction, String pLabel) {
        trackEvent(CLICK_BUTTON, "Button", pAction, "Page", pPage, "Label", pLabel);

    }

    /**
     * Like trackClick, but under the event name "CheckedChanged".
     */
    private void trackSelect(String pPage, String pAction, String pLabel) {
        trackEvent("CheckedChanged", "Button", pAction, "Page", pPage, "Label", pLabel);
    }

    /**
     * Sends Page View with Status "Close"; a screen id missing from SCREEN_MAP sends Page as null.
     */
    private void trackLeave(int pScreen) {
        trackEvent(PAGE_VIEW, "Page", SCREEN_MAP.get(pScreen), "Status", "Close");
    }

    /**
     * Mirror of trackLeave with Status OPEN; the screen id is resolved through SCREEN_MAP in the
     * same way.
     */
    private void trackEnter(int pScreen) {
        trackEvent(PAGE_VIEW, "Page", SCREEN_MAP.get(pScreen), "Status", OPEN);
    }
}
