/*
 * Describes the chosen screen cover by an integer code from COVER_NONE to COVER_FLAPPY_BIRD, with
 * an enabled flag and a map of extra options. The code selects the display name, description and
 * tracking label through matching conditional chains, and maps the one external cover to the
 * package that must be installed for it. toJson writes code, flag and options into one flat JSON
 * object, and fromJson splits the two fixed keys back out and keeps every other key as an option.
 */
package com.bradaza.appsecurity.core.auth;

import android.content.Context;
import android.text.TextUtils;

import com.bradaza.appsecurity.core.R;
import com.bradaza.appsecurity.core.utils.packages.PackageManagerHelper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class for working with app secreen cover
 */
public class Cover {
    public static final String FLAPPY_BIRD_PACKAGE_NAME = "com.bradaza.appsecurity.cover.flappybird";
    public static final int COVER_NONE = 0;
    public static final int COVER_FINGERPRINT = 1;
    public static final int COVER_CALL = 2;
    public static final int COVER_ERROR = 3;
    public static final int COVER_VOICE = 4;
    public static final int COVER_WALLPAPER = 5;
    public static final int COVER_FLAPPY_BIRD = 6;

    /**
     * Extra per-cover settings, written as top-level JSON keys beside cover and enabled and
     * restored by fromJson as whatever type JSONObject.get returns.
     */
    private HashMap<String, Object> mOptions = new HashMap<String, Object>();

    private int cover = 0;
    private boolean enabled = true;

    public Cover(int cover) {
        this.cover = cover;
    }

    //region Getters && Setters
    public static int getMaxCoverValue(){
        // Highest defined code; the codes run without gaps from 0 to this value.
        return COVER_FLAPPY_BIRD;
    }

    public boolean isExternalCover(){
        return cover == COVER_FLAPPY_BIRD;
    }

    public boolean isInstalled(Context pContext){
        // Internal covers map to a null package name, which TextUtils.isEmpty treats as empty, so
        // they count as installed without a lookup; only COVER_FLAPPY_BIRD checks the device.
        final String externalPackageName = getExternalPackageName();
        //Internal cover need to has true.
        return TextUtils.isEmpty(externalPackageName)
                || PackageManagerHelper.with(pContext).isInstalled(externalPackageName);
    }

    public int getCover() {
        return cover;
    }

    public String getExternalPackageName(){
        switch (cover) {
            case COVER_FLAPPY_BIRD:
                return FLAPPY_BIRD_PACKAGE_NAME;
            default:
                return null;
        }
    }

    /**
     * Constructor of Cover by package name of external cover
     * @param externalPackageName - package name of external cover
     * @return new Cover instance
     */
    public static Cover fromExternalPackage(String externalPackageName){
        Cover result = null;
        // Any other package name, including null, gives null rather than a Cover.
        if (FLAPPY_BIRD_PACKAGE_NAME.equals(externalPackageName)){
            result = new Cover(COVER_FLAPPY_BIRD);
        }
        return result;
    }

    public void setCover(int cover) {
        this.cover = cover;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    /**
     * Add option to the cover
     *
     * @param pKey   - key
     * @param pValue - value
     */
    public void addOption(String pKey, Object pValue) {
        mOptions.put(pKey, pValue);
    }
    //endregion

    //region Override methods
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Cover cover1 = (Cover) o;
        // Equality and hashCode use only the code, so covers with different enabled flags or
        // options are equal.
        return cover == cover1.cover;
    }

    @Override
    public int hashCode() {
        return cover;
    }
    //endregion

    /**
     * Get the name of the cover
     *
     * @param context
     * @return cover name
     */
    public String toString(Context context) {
        // Codes outside 0 to 6 fall back to the no-cover name, as they do in getDescription and
        // getTrackingName.
        return cover == COVER_NONE ? context.getString(R.string.no_cover) :
                cover == COVER_FINGERPRINT ? context.getString(R.string.fingerprint_cover_name) :
                        cover == COVER_CALL ? context.getString(R.string.unknown_caller_cover_name) :
                                cover == COVER_ERROR ? context.getString(R.string.error_message_cover_name) :
                                        cover == COVER_VOICE ? context.getString(R.string.voice_cover_name) :
                                                cover == COVER_WALLPAPER ? context.getString(R.string.cover_wallpaper_name) :
                                                    cover == COVER_FLAPPY_BIRD ? context.getString(R.string.flappy_bird_cover_name) :
                                                                    context.getString(R.string.no_cover);
    }

    /**
     * Get cover description
     *
     * @param context
     * @return description
     */
    public String getDescription(Context context) {
        return cover == COVER_NONE ? context.getString(R.string.no_cover_description) :
                cover == COVER_FINGERPRINT ? context.getString(R.string.fingerprint_cover_description) :
                        cover == COVER_CALL ? context.getString(R.string.unknown_caller_cover_description) :
                                cover == COVER_ERROR ? context.getString(R.string.error_cover_description) :
                                        cover == COVER_VOICE ? context.getString(R.string.voice_cover_description) :
                                                cover == COVER_WALLPAPER ? context.getString(R.string.cover_wallpaper_description) :
                                                        cover == COVER_FLAPPY_BIRD ? context.getString(R.string.flappy_bird_cover_description) :
                                                                context.getString(R.string.no_cover_description);

    }

    /**
     * Get cover tracking name
     *
     * @return
     */
    public String getTrackingName() {

        // Fixed English labels independent of locale; unknown codes report No cover.
        return cover == COVER_NONE ? "No cover" :
                cover == COVER_CALL ? "Call" :
                        cover == COVER_FINGERPRINT ? "Fingerprint" :
                                cover == COVER_ERROR ? "Error" :
                                        cover == COVER_VOICE ? "Sound" :
                                                cover == COVER_WALLPAPER ? "wallpaper" :
                                                        cover == COVER_FLAPPY_BIRD ? "flappybird" :
                                                                "No cover";
    }

    /**
     * Convert object to json string
     *
     * @return
     */
    public String toJson() {
        // Any failure while building the JSON yields an empty string rather than null.
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("cover", cover);
            json.put("enabled", enabled);
            // Options are written after cover and enabled, so an option stored under either key
            // replaces that field in the output.
            for (String key : mOptions.keySet()) {
                json.put(key, mOptions.get(key));
            }
            result = json.toString();
        } catch (Exception pE) {
        }
        return result;
    }


    /**
     * Create Cover object from json string
     *
     * @param pCoverString
     * @return instance of Cover
     */
    public static Cover fromJson(String pCoverString) {
        Cover cover = null;
        try {
            JSONObject json = new JSONObject(pCoverString);
            // optInt gives 0 (COVER_NONE) when the key is missing and optBoolean gives false, so a
            // string without enabled yields a disabled cover even though new instances start
            // enabled.
            cover = new Cover(json.optInt("cover"));
            cover.enabled = json.optBoolean("enabled");
            // The fixed keys are removed first so the loop copies only the rest into options; for
            // example {"cover":5,"enabled":true,"color":3} gives code 5, enabled, and one option
            // color=3.
            json.remove("cover");
            json.remove("enabled");

            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                cover.addOption(key, json.get(key));
            }
        } catch (JSONException pE) {
            // Malformed input, or a failure while copying keys, returns null instead of a partly
            // filled cover.
            cover = null;
        }
        return cover;
    }


    /**
     * Get option by specifying the key
     *
     * @param pKey - key
     * @return Object (This means that this will be casted to the proper type)
     */
    public Object getOption(String pKey) {
        // Returns null for a key never added; the caller casts to the stored type.
        return mOptions.get(pKey);
    }


}
