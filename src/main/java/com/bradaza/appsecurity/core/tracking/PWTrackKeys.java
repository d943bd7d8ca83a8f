/*
 * Holds the constants used to fill Event fields and options: Screens, Events and Actions give the
 * ints, Params gives option keys, and the top-level strings are option values such as lock kinds
 * and cover names. The int groups overlap, for example Screens.COVER, Events.SHOW and
 * Actions.SUCCESS are all 1, so a number only has meaning with the Event field it is stored in.
 */
package com.bradaza.appsecurity.core.tracking;

public class PWTrackKeys {

    public static final String PASSCODE = "passcode";
    public static final String PATTERN = "pattern";
    public static final String FINGERPRINT = "fingerprint";

    /**
     * The nested classes are not static but hold only compile-time constants, so they are read as
     * PWTrackKeys.Params.APP_NAME without any instance.
     */
    public class Params {
        public static final String COVER_TYPE = "cover_type";
        public static final String APP_NAME = "app_name";
        public static final String LOCK_TYPE = "lock_type"; // Pattern, passcode, fingerprint
        public static final String Theme = "theme"; // theme name
        public static final String NUMBER = "number"; // Value
    }

    public class Screens {
        public static final int COVER = 1;
        public static final int LOCK = 2;
        public static final int GIFTBOX_API = 3;
    }

    /**
     * -1 lies outside every Screens, Events and Actions value.
     */
    public static final int NOT_USED = -1;

    public static final String COVER_WALLPAPER = "wallpaper";
    public static final String COVER_CALL = "Call";
    public static final String COVER_VOICE = "Sound";
    public static final String COVER_FINGERPRINT = "Fingerprint";
    public static final String COVER_FLAPPY_BIRD = "flappybird";
    public static final String COVER_ERROR = "Error";
    public static final String COVER_NO_COVER = "No cover";

    public class Actions {
        public static final int SUCCESS = 1;
        public static final int FAIL = 2;
        public static final int SHOW = 3;
        public static final int CLICK = 4;
        public static final int REQUEST = 5;
        public static final int CANCEL = 6;
    }

    public class Events {
        public static final int SHOW = 1;
        public static final int UNLOCK = 2;
        public static final int PASSWORD = 3;
        public static final int FINGERPRINT = 4;
        public static final int LOAD = 9998;
        public static final int AD = 9999;
    }
}
