/*
 * Turns app-level Event objects into Google Analytics event hits. track picks a handler from the
 * event's screen code. Each handler switches on the event code and, where needed, the action code.
 * It then calls trackClick, trackEnter, trackLeave or trackGA to fill in category, action and
 * label. trackGA is the one place a hit is built and sent through the Tracker made in the
 * constructor, and it sends nothing when the screen name it gets is null. The static maps are
 * filled once at class load and only read afterwards. When a handler returns false, track writes a
 * debug log line; most handlers return false only for codes they do not match.
 */
package com.bradaza.appsecurity.tracking;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.INewTrackDelegate;

import java.util.HashMap;

/**
 * Implements INewTrackDelegate so the tracking core can hand it each Event; one instance holds one
 * Tracker bound to one tracking id.
 */
public class GATrackingDelegate implements INewTrackDelegate {

    /**
     * Category, action and label strings shared by the handlers; the same constant can be a
     * category in one hit and an action in another, as DEVICE_ADMIN is in the device-admin blocks.
     */
    public static final String CLOSE = "Close";
    public static final String OPEN = "Open";
    public static final String SCREEN = "Screen";
    public static final String BIG_BUTTON = "BigButton";
    public static final String CLICK_BUTTON = "ClickButton";
    public static final String DEVICE_ADMIN = "DeviceAdmin";
    public static final String ON = "On";
    public static final String OFF = "Off";
    public static final String SUCCESSFUL = "Successful";
    public static final String WRONG = "Wrong";
    public static final String APPROVE = "Approve";
    public static final String COME_BACK = "Come Back";
    public static final String LOCK = "Lock";
    public static final String UNLOCK = "Unlock";
    public static final String UN_COVER = "UnCover";
    public static final String ADD_APPS = "Add apps";
    public static final String COVER = "Cover";
    public static final String DELETE = "Delete";
    public static final String CHANGE_PASSCODE ="Change Passcode";
    public static final String CHANGE_SECRET ="Change Secret";
    public static final String CHANGE_CAVER = "Change Caver";
    public static final String START_BUTTON = "StartButton";
    public static final String CANCEL = "Cancel";
    public static final String SELECT_COVER = "Select Cover";
    public static final String SETTINGS = "Settings";
    public static final String SKIP = "Skip";
    public static final String SELECT_APP = "Select App";
    public static final String UNSELECT_APP = "Unselect app";
    public static final String CHANGE_THEME = "Change Theme";
    public static final String DONE = "Done";
    public static final String SHOW = "Show";
    /**
     * Screen code to screen name. The name is passed to trackGA as pScreenName, so a code missing
     * here, such as 7, yields null and its hits are not sent. Codes 13 and 20 share the name
     * HomeScreen.
     */
    private static final HashMap<Integer,String> SCREEN_MAP = new HashMap<Integer,String>();
    /**
     * Maps the event's lock_type string to the category of cover and passcode hits; an unlisted
     * lock type gives a null category, and the hit is still sent with it.
     */
    private static final HashMap<String,String> LOCK_MAP = new HashMap<String,String>();
    /**
     * Screen code to the label of the Open and Close hits from trackEnter and trackLeave. A code
     * in SCREEN_MAP but not here, such as 31, still sends those hits, only with a null label.
     * Codes 13 and 20 get different labels here, Menu and Home Screen, so they differ in reports
     * although their screen name is the same.
     */
    private static final HashMap<Integer,String> SCREEN_LABEL_MAP = new HashMap<Integer,String>();
    /**
     * Cover type to the screen name of cover hits. No cover maps to a null value, which get
     * returns just as for a missing key, so that cover's hits are dropped unless the handler
     * replaces the screen name.
     */
    private static final HashMap<String,String> SCREEN_COVER_MAP = new HashMap<String,String>();
    private static final HashMap<String,String> SCREEN_COVER_LABEL_MAP = new HashMap<String,String>();
    /**
     * Cover type to the label of unlock-check hits. flappybird has a label here but no entry in
     * SCREEN_COVER_MAP, so its event-2 hits are dropped, while its event-3 and event-4 hits use
     * PasscodeScreen and still go out with this label.
     */
    private static final HashMap<String,String> SCREEN_COVER_CHECK_LABEL_MAP = new HashMap<String,String>();

    static {
        SCREEN_MAP.put(3, "TutorialScreen 1");
        SCREEN_MAP.put(4, "TutorialScreen 2");
        SCREEN_MAP.put(5, "TutorialScreen 3");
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
        SCREEN_MAP.put(17, "SelectThemeScreen");
        SCREEN_MAP.put(23, "GiftBoxScreen");
        SCREEN_MAP.put(24, "SelectPhotoScreen");
        SCREEN_MAP.put(25, "EditHiddenPhotoScreen");
        SCREEN_MAP.put(26, "DeleteHidePhotosPopup");
        SCREEN_MAP.put(27, "UnHidePhotosPopup");
        SCREEN_MAP.put(28, "EditHidedPhotoScreen");
        SCREEN_MAP.put(31, "StartScreen");


        SCREEN_LABEL_MAP.put(3, "TutorialScreen 1");
        SCREEN_LABEL_MAP.put(4, "TutorialScreen 2");
        SCREEN_LABEL_MAP.put(5, "TutorialScreen 3");
        SCREEN_LABEL_MAP.put(6, BIG_BUTTON + " Screen");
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

        SCREEN_LABEL_MAP.put(17, "SelectTheme Screen");
        SCREEN_LABEL_MAP.put(23, "GiftBox Screen");
        SCREEN_COVER_MAP.put("No cover", null);
        SCREEN_COVER_MAP.put("Call", "Cover_Call");
        SCREEN_COVER_MAP.put("Fingerprint", "Cover_Fingerprint");
        SCREEN_COVER_MAP.put("Sound", "Cover_Sound");
        SCREEN_COVER_MAP.put("Error", "Cover_Error");

        SCREEN_COVER_LABEL_MAP.put("No cover", null);
        SCREEN_COVER_LABEL_MAP.put("Call", "Call Screen");
        SCREEN_COVER_LABEL_MAP.put("Fingerprint", "Fingerprint Screen");
        SCREEN_COVER_LABEL_MAP.put("Sound", "Sound Screen");
        SCREEN_COVER_LABEL_MAP.put("Error", "Error Screen");

        SCREEN_COVER_CHECK_LABEL_MAP.put("No cover", null);
        SCREEN_COVER_CHECK_LABEL_MAP.put("Call", "CheckCall Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("Fingerprint", "CheckFingerprint Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("Sound", "CheckSound Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("Error", "CheckError Screen");
        SCREEN_COVER_CHECK_LABEL_MAP.put("flappybird", "CheckFlappybird Screen");

        // Keys are matched exactly, case included, against the lock_type string taken from the
        // event.
        LOCK_MAP.put("passcode", "Password");
        LOCK_MAP.put("pattern", "Pattern");
        LOCK_MAP.put("fingerprint", "Fingerprint");
    }

    /**
     * Created once in the constructor; trackGA's send is its only use afterwards.
     */
    private final Tracker tracker;

    /**
     * Gets the GoogleAnalytics instance for the context and opens a new Tracker for the given
     * tracking id; the two boolean calls that follow run on that tracker before any hit can be
     * sent.
     */
    public GATrackingDelegate(Context pContext, String pGaTrackingId) {
        tracker = GoogleAnalytics.getInstance(pContext).newTracker(pGaTrackingId);
        tracker.b(true);
        tracker.a(false);
    }

    /**
     * Builds one event hit from category, action and label and sends it. pScreenName is not put
     * into the hit; it only acts as a gate, so a null screen name sends nothing, while a null
     * category, action or label is passed to the builder as is. For example, trackEnter(8) arrives
     * as (SetPassword, Screen, Open, SetPassword Screen) and sends category Screen, action Open,
     * label SetPassword Screen.
     */
    public void trackGA(String pScreenName, String pCategory, String pAction, String pLabel){
        if(pScreenName != null){
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(pCategory).setAction(pAction).setLabel(pLabel).build());
        }
    }

    @Override
    public void track(Event pEvent) {
        // Starts false so that a screen code with no case below, such as 12 or 22, counts as
        // unrecognised.
        boolean result = false;
        // Dispatch uses the screen code alone; codes stacked on one case share a handler, which
        // then reads the event and action codes itself.
        switch (pEvent.getScreen()) {
            case 3:
            case 4:
            case 5:
            case 6:
                result = handleTutorial(pEvent);
                break;
            case 8:
            case 9:
            case 7:
                result = handleSetPassword(pEvent);
                break;
            case 10:
                result = handleSelectApps(pEvent);
                break;
            case 11:
                result = handleSelectCover(pEvent);
                break;
            case 2:
                result = handleLock(pEvent);
                break;
            case 1:
                result = handleCover(pEvent);
                break;
            case 13:
            case 20:
                result = handleMain(pEvent);
                break;
            case 14:
                result = handleAbout(pEvent);
                break;
            case 19:
                result = handleFeedback(pEvent);
                break;
            case 17:
                result = handleSelectTheme(pEvent);
                break;
            case 18:
                result = handleNotification(pEvent);
                break;
            case 16:
                result = handleAndroidSettings(pEvent);
                break;
            case 15:
                result = handleSettings(pEvent);
                break;
            case 23:
                result = handleGiftBox(pEvent);
                break;
            case 31:
                result = handleStart(pEvent);
                break;
            case 21:
                result = handleSecretQuestion(pEvent);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                result = handleAlbumPhotos(pEvent);
        }
        // Runs after every dispatch, so an unrecognised screen, event or action gets a debug line.
        // Hits already sent by a handler that then returned false stay sent, which is the case for
        // every cover event.
        if(!result){
            Log.d("PWGATracker", "Unknown Event: \r\n" + pEvent.getScreen() + "\t" + pEvent.getEvent() + "\t" + pEvent.getAction());
        }
    }

    /**
     * Handles the five photo screens, 24 to 28, with one switch, so a given event and action pair
     * means the same click on each; only the screen name from SCREEN_MAP tells them apart. No Open
     * or Close hits are sent here, so these codes have no SCREEN_LABEL_MAP entries.
     */
    private boolean handleAlbumPhotos(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 6:
                switch (pEvent.getAction()){
                    case 37:
                        // The number value goes into the action text, so number 3 sends action
                        // Hide 3 photos with no label.
                        trackClick(screen, String.format("Hide %s photos", pEvent.getString("number")));
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 19:
                switch (pEvent.getAction()){
                    case 39:
                        trackClick(screen, "Edit");
                        break;
                    case 38:
                        trackClick(screen, "SelectAll");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 20:
                switch (pEvent.getAction()){
                    case 41:
                        // Actions 41 and 40 choose the label Single Picture or Multiple Pictures;
                        // events 24, 25 and 21 reuse that pair with different action text.
                        trackClick(screen, "Delete", "Single Picture");
                        break;
                    case 40:
                        trackClick(screen, "Delete", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 23:
                switch (pEvent.getAction()){
                    case 1:
                        // Both popup outcomes send action ok; only the label, Popup or Cancel,
                        // separates them.
                        trackClick(screen, "ok", "Popup");
                        break;
                    case 2:
                        trackClick(screen, "ok", "Cancel");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 24:
                switch (pEvent.getAction()){
                    case 41:
                        trackClick(screen, "ok", "Single Picture");
                        break;
                    case 40:
                        trackClick(screen, "ok", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 25:
                switch (pEvent.getAction()){
                    case 41:
                        trackClick(screen, "Cancel", "Single Picture");
                        break;
                    case 40:
                        trackClick(screen, "Cancel", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 21:
                switch (pEvent.getAction()){
                    case 41:
                        trackClick(screen, "Unhide", "Single Picture");
                        break;
                    case 40:
                        trackClick(screen, "Unhide", "Multiple Pictures");
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Unlike most screens, the Open hit here comes from event 1 rather than 4, and no Close hit is
     * sent; event 6 with action 4 is the only click recorded.
     */
    private boolean handleGiftBox(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 1:
                trackEnter(pEvent.getScreen());
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(screen, COME_BACK);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    private boolean handleSelectTheme(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
	            switch (pEvent.getAction()){
		            case 5:
			            String pkg = pEvent.getString("package");
			            // The package value from the event becomes the label, so each chosen theme
			            // appears as its own label under action Done.
			            trackGA(screen, "ClickButton", "Done", pkg);
			            break;
		            default:
			            result = false;
		                break;
	            }
	            break;
	        default:
		        result = false;
        }
        return result;
    }

    /**
     * Screen 18 has no SCREEN_MAP entry, so the literal Notification is passed as screen name; it
     * is never null, so the Install hit is always sent, with the package string as label.
     */
    private boolean handleNotification(Event pEvent) {
	    boolean result = true;
        switch (pEvent.getEvent()){
            case 13:
                switch (pEvent.getAction()){
                    case 15:
                        String pkg = pEvent.getString("package");
                        trackGA("Notification", "Theme", "Install", pkg);
                        break;
	                default:
		                result = false;
		                break;
                }
                break;
	        default:
		        result = false;
        }
        return result;
    }

    private boolean handleFeedback(Event pEvent) {

        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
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
                        trackClick(screen, COME_BACK);
                        break;
                    case 5:
                        // Uses its own category Feedback instead of ClickButton, so it goes to
                        // trackGA directly rather than through trackClick.
                        trackGA(screen, "Feedback", "Click Button", "Send Feedback");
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
     * Starts from defaults, lets the switch override them, and sends a single hit after the switch
     * only if result is still true. Event 1 keeps the defaults and sends Screen, Open, no label.
     * Event 9999 tags a rolling ad: with number 2 and action 3 it sends category RollAD2, action
     * Show, label AD2; action 4 sends the same with action Click.
     */
    private boolean handleLock(Event pEvent) {
        boolean result = true;
        // A fixed non-null name, so trackGA's null gate never blocks lock hits.
        String screen = "LockScreen";
        String action = OPEN;
        String category = SCREEN;
        String label = null;
        switch (pEvent.getEvent()) {
            case 1:
                // lock screen opened
                break;
            case 9999:
                String adNum = pEvent.getString("number");
                switch (pEvent.getAction()) {
                    case 4:
                        action = "Click";
                        category = "RollAD" + adNum;
                        label = "AD" + adNum;
                        break;
                    case 3:
                        action = "Show";
                        category = "RollAD" + adNum;
                        label = "AD" + adNum;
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
        if (result) {
            trackGA(screen, category, action, label);
        }
        return result;
    }

    /**
     * Reads cover_type and lock_type once and sends one hit after the switch, whatever the event
     * code. Event 1 sends an Open hit under the cover's screen name. Events 2 to 4 send Successful
     * or Wrong under the lock category with the check label. Events 3 and 4 also switch the screen
     * name to PasscodeScreen. The method returns false in every case, so track logs each cover
     * event as well.
     */
    private boolean handleCover(Event pEvent) {
        String coverType = pEvent.getString("cover_type");
        String lockType = pEvent.getString("lock_type");
        // With cover_type No cover or an unlisted type this is null, which drops the hits for
        // events 1 and 2 but not for 3 and 4, whose screen name is reassigned below.
        String screen = SCREEN_COVER_MAP.get(coverType);
        String action = null;
        String category = null;
        String label = null;
        switch (pEvent.getEvent()) {
            case 1:
                category = SCREEN;
                action = OPEN;
                break;
            case 2:
                category = LOCK_MAP.get(lockType);
                // Any action other than 1 counts as Wrong for events 2 and 3.
                if (pEvent.getAction() ==  1) {
                    action = SUCCESSFUL;
                } else {
                    action = WRONG;
                }
                label = SCREEN_COVER_CHECK_LABEL_MAP.get(coverType);
                break;
            case 3:
                screen = "PasscodeScreen";
                category = LOCK_MAP.get(lockType);
                if (pEvent.getAction() ==  1) {
                    action = SUCCESSFUL;
                } else {
                    action = WRONG;
                }
                label = SCREEN_COVER_CHECK_LABEL_MAP.get(coverType);
                break;
            case 4:
                screen = "PasscodeScreen";
                category = LOCK_MAP.get(lockType);
                // Event 4 also knows Request (5) and Cancel (6); any other action code leaves
                // action null, and the hit is still sent with it.
                if (pEvent.getAction() == 1) {
                    action = SUCCESSFUL;
                } else if (pEvent.getAction() == 2) {
                    action = WRONG;
                } else if (5 == pEvent.getAction()) {
                    action = "Request";
                } else if (6 == pEvent.getAction()){
                    action = "Cancel";
                }
                label = SCREEN_COVER_CHECK_LABEL_MAP.get(coverType);
                break;
            // An unknown event code leaves category, action and label null; the hit below is still
            // sent whenever the cover screen name is non-null.
            default:
                break;
        }
        trackGA(screen, category, action, label);
        return false;
    }

    /**
     * Sends only Open and Close hits. Screen 14's label in SCREEN_LABEL_MAP is Settings Screen, so
     * these hits carry that label while AboutScreen serves as their gate.
     */
    private boolean handleAbout(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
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

    private boolean handleSettings(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 12:
                trackGA(screen, "ClickButton", "Timeout", pEvent.getString("number"));
                // tracked, but still reported as unhandled
                result = false;
                break;
            case 10:
                // Action 9 means on; every other action code is sent as Off. Events 11 and 26
                // follow the same rule.
                trackGA(screen, "ClickButton", "Unblock All", (pEvent.getAction() == 9)? "On" : "Off");
                break;
            case 11:
                trackGA(screen, "ClickButton", "Remind unprotected apps", (pEvent.getAction() == 9)? "On" : "Off");
                break;
            case 26:
                trackGA(screen, "ClickButton", "Fingerprint", (pEvent.getAction() == 9)? "On" : "Off");
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(screen, COME_BACK);
                        break;
                    case 11:
                        trackClick(screen, CHANGE_PASSCODE);
                        break;
                    case 12:
                        trackClick(screen, CHANGE_SECRET);
                        break;
                    case 14:
                        trackClick(screen, CHANGE_THEME);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            // Device-admin outcomes: actions 1, 2 and 10 go out under category DeviceAdmin. Action
            // 9 swaps the roles, sending category ClickButton with action DeviceAdmin.
            // handleAndroidSettings repeats this block for screen 16.
            case 9:
                switch (pEvent.getAction()) {
                    case 1:
                        trackGA(screen, DEVICE_ADMIN, ON, null);
                        break;
                    case 2:
                        trackGA(screen, DEVICE_ADMIN, CANCEL, null);
                        break;
                    case 9:
                        trackGA(screen, CLICK_BUTTON, DEVICE_ADMIN, null);
                        break;
                    case 10:
                        trackGA(screen, DEVICE_ADMIN, OFF, null);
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
     * Serves both home codes, 13 and 20. Event 14 covers menu entries, event 15 sends the invite
     * count as label, and event 6 covers buttons and tabs. The screen name is the same for both
     * codes, so only their Open and Close labels differ.
     */
    private boolean handleMain(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 15:
                // The number value, a string, is the label; with number 5 the hit is Viral, Send
                // Invites, 5.
                trackGA(screen, "Viral", "Send Invites", pEvent.getString("number"));
                break;
            case 14:
                switch (pEvent.getAction()) {
                    case 21:
                        // Most menu entries go under category Menu; only action 19, Share, goes
                        // under Viral, like the invite hit.
                        trackGA(screen, "Menu", "Rate", null);
                        break;
                    case 18:
                        trackGA(screen, "Menu", "Invites", null);
                        break;
                    case 19:
                        trackGA(screen, "Viral", "Share", null);
                        break;
                    case 20:
                        trackGA(screen, "Menu", "Feedback", null);
                        break;
                    case 22:
                        trackGA(screen, "Menu", "About", null);
                        break;
                    case 17:
                        trackGA(screen, "Menu", "Apps", null);
                        break;
                    case 42:
                        trackGA(screen, "Menu", "SelectTheme", null);
                        break;
                    case 33:
                        trackGA(screen, "Menu", "LikeFacebook", null);
                        break;
                    case 32:
                        trackGA(screen, "Menu", "Update", null);
                        break;
                    default:
                        result = false;
                        break;
                }
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 25:
                        // Passes an empty label rather than null, and trackGA hands it to setLabel
                        // as is; ADD_APPS, SETTINGS and GiftBox use the two-argument form and pass
                        // null.
                        trackClick(screen, LOCK, "");
                        break;
                    case 26:
                        trackClick(screen, UNLOCK, "");
                        break;
                    case 27:
                        trackClick(screen, UN_COVER, "");
                        break;
                    case 24:
                        trackClick(screen, DELETE, "");
                        break;
                    case 28:
                        trackClick(screen, ADD_APPS);
                        break;
                    case 16:
                        trackClick(screen, COVER, "");
                        break;
                    case 29:
                        trackClick(screen, CHANGE_CAVER, "");
                        break;
                    case 23:
                        trackClick(screen, SETTINGS);
                        break;
                    case 31:
                        trackClick(screen, "GiftBox");
                        break;
                    case 36:
                        // Uses CLICK_BUTTON as the action, so the hit reads ClickButton,
                        // ClickButton, Add Photos.
                        trackClick(screen, CLICK_BUTTON, "Add Photos");
                        break;
                    case 34:
                        // Tab switches reuse the ClickButton category, with action ClickTab and
                        // the tab name as label.
                        trackClick(screen, "ClickTab", "Apps");
                        break;
                    case 35:
                        trackClick(screen, "ClickTab", "Photos");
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

    private boolean handleSelectCover(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
            	// Declared before the inner switch so several cases can fill them; only actions 5
            	// and 16 read event values.
            	String cover = "";
            	String apps="";
                switch (pEvent.getAction()) {
                    case 4:
                        trackClick(screen, COME_BACK);
                        break;
                    case 5:
	                    cover = pEvent.getString("cover_type");
	                    apps = pEvent.getString("number");
	                    // Approving sends two ClickButton, Approve hits: one under SelectApps with
	                    // the app count from number as label, one under SelectCover with the cover
	                    // type. Codes 10 and 11 are looked up directly, so both names are non-null
	                    // whichever screen raised the event.
	                    trackClick(SCREEN_MAP.get(10), APPROVE, apps);
						trackClick(SCREEN_MAP.get(11), APPROVE, cover);
	                    break;
                    case 16:
                    	cover = pEvent.getString("cover_type");
	                    trackClick(screen, SELECT_COVER, cover);
	                    break;
                    default:
                        result = false;
                        break;
                }
                break;
            default:
                result = false;
        }
        return result;
    }

    private boolean handleSelectApps(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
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
                        trackClick(screen, COME_BACK);
                        break;
                    case 6:
                        // Select and unselect share action Select App and differ only by label.
                        trackClick(screen, SELECT_APP, SELECT_APP);
                        break;
                    case 7:
                        trackClick(screen, SELECT_APP, UNSELECT_APP);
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
     * Event 6 sends Done (action 5) or a Skip click labelled Show (action 30). Event 16 sends the
     * Skip action with label Skip for action 1 and Cancel for action 2.
     */
    private boolean handleSecretQuestion(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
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
                        trackClick(screen, DONE);
                        break;
                    case 30:
                        trackClick(screen, SKIP, SHOW);
                        break;
                    default:
                        result = false;
                        break;
                }
               break;
            case 16:
                switch (pEvent.getAction()){
                    case 1:
                        trackClick(screen, SKIP, SKIP);
                        break;
                    case 2:
                        trackClick(screen, SKIP, CANCEL);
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
     * Sends the same Open, Close and device-admin hits as handleSettings, here under the
     * PermissionSettings screen name.
     */
    private boolean handleAndroidSettings(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 6:
                // Action 5 is the only click recorded; any other action passes through the inner
                // switch without a hit.
                switch (pEvent.getAction()) {
                    case 5:
                        trackClick(screen, DONE);
                        break;
                }
                // tracked, but still reported as unhandled
                result = false;
                break;
            case 9:
                switch (pEvent.getAction()) {
                    case 1:
                        trackGA(screen, DEVICE_ADMIN, ON, null);
                        break;
                    case 2:
                        trackGA(screen, DEVICE_ADMIN, CANCEL, null);
                        break;
                    case 9:
                        trackGA(screen, CLICK_BUTTON, DEVICE_ADMIN, null);
                        break;
                    case 10:
                        trackGA(screen, DEVICE_ADMIN, OFF, null);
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
     * Serves codes 8, 9 and 7. Code 7 has no SCREEN_MAP entry, so its screen is null and trackGA
     * sends nothing. Matched codes still keep result true, so no debug line is written for them
     * either.
     */
    private boolean handleSetPassword(Event pEvent) {
        boolean result = true;
        String screen = SCREEN_MAP.get(pEvent.getScreen());
        switch (pEvent.getEvent()) {
            case 4:
                trackEnter(pEvent.getScreen());
                break;
            case 5:
                trackLeave(pEvent.getScreen());
                break;
            case 7:
                // Action 1 is Successful and any other action Wrong; screen 8, event 7, action 1
                // sends Settings, Set Password, Successful.
                trackGA(screen, SETTINGS, "Set Password", pEvent.getAction() == 1 ? SUCCESSFUL
                        : WRONG);
                break;
            case 8:
                trackGA(screen, SETTINGS, "Set Pattern", pEvent.getAction() == 1 ? SUCCESSFUL
                        : WRONG);
                break;
            case 6:
                switch (pEvent.getAction()) {
                    case 4:
                        // Sends the same hit that trackClick(screen, COME_BACK) would, spelled
                        // with literals.
                        trackGA(screen, "ClickButton", "Come Back", null);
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
     * Serves the three tutorial pages and code 6. Action 3 on event 6 sends a BigButton click
     * under that page's screen name.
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
                        trackClick(SCREEN_MAP.get(pEvent.getScreen()), BIG_BUTTON);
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
	 * Works like handleTutorial for screen 31, with action 43 as the start button. Screen 31 has
	 * no SCREEN_LABEL_MAP entry, so its Open and Close hits carry a null label.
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
     * Click with no label.
     */
    private void trackClick(String screen, String action) {
        trackClick(screen, action, null);
    }

    /**
     * Every click shares category ClickButton; as elsewhere, the screen name only decides whether
     * the hit is sent.
     */
    private void trackClick(String screen, String action, String label) {
        trackGA(screen, CLICK_BUTTON, action, label);
    }

    /**
     * Close hit for a screen code: name from SCREEN_MAP as gate, label from SCREEN_LABEL_MAP; code
     * 17 sends Screen, Close, SelectTheme Screen.
     */
    private void trackLeave(int activityId) {
        trackGA(SCREEN_MAP.get(activityId), SCREEN, CLOSE, SCREEN_LABEL_MAP.get(activityId));
    }

    /**
     * Open counterpart of trackLeave with the same two lookups; code 13 sends Screen, Open, Menu.
     */
    private void trackEnter(int activityId) {
        trackGA(SCREEN_MAP.get(activityId), SCREEN, OPEN, SCREEN_LABEL_MAP.get(activityId));
    }
}
