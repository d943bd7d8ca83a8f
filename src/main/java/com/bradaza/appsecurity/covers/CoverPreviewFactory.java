/*
 * Picks the preview fragment subclass that matches the cover's type and packs the cover JSON, the
 * app name and the package into its arguments, under the keys that
 * BaseCoverPreviewFragment.onCreate reads back. Each call builds a new fragment.
 */
package com.bradaza.appsecurity.covers;

import android.os.Bundle;

import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.covers.call.CallCoverPreviewFragment;
import com.bradaza.appsecurity.covers.error.ErrorCoverPreviewFragment;
import com.bradaza.appsecurity.covers.fingerprint.FingerprintCoverPreviewFragment;
import com.bradaza.appsecurity.covers.flappybird.FlappyBirdCoverPreviewFragment;
import com.bradaza.appsecurity.covers.voice.VoiceCoverPreviewFragment;
import com.bradaza.appsecurity.covers.wallpaper.WallpaperCoverPreviewFragment;

public class CoverPreviewFactory {

    /**
     * pCover must be non-null, since its type is read first.
     */
    public static BaseCoverPreviewFragment getPreview(Cover pCover, String pPackageName, String pAppName) {
        BaseCoverPreviewFragment lBaseCoverPreviewFragment = null;
        // Six cover types have previews; any other type leaves the fragment null, so setArguments
        // below would throw, and callers must pass one of these.
        switch (pCover.getCover()){
            case Cover.COVER_FINGERPRINT:
                lBaseCoverPreviewFragment = new FingerprintCoverPreviewFragment();
                break;
            case Cover.COVER_CALL:
                lBaseCoverPreviewFragment = new CallCoverPreviewFragment();
                break;
            case Cover.COVER_ERROR:
                lBaseCoverPreviewFragment = new ErrorCoverPreviewFragment();
                break;
            case Cover.COVER_VOICE:
                lBaseCoverPreviewFragment = new VoiceCoverPreviewFragment();
                break;
            case Cover.COVER_WALLPAPER:
                lBaseCoverPreviewFragment = new WallpaperCoverPreviewFragment();
                break;
            case Cover.COVER_FLAPPY_BIRD:
                lBaseCoverPreviewFragment = new FlappyBirdCoverPreviewFragment();
                break;
        }
        Bundle lBundle = new Bundle();
        // Serialized here and rebuilt by Cover.fromJson in onCreate; these three keys must match
        // the ones read there.
        lBundle.putString("cover", pCover.toJson());
        lBundle.putString("app_name", pAppName);
        lBundle.putString("app_package", pPackageName);
        lBaseCoverPreviewFragment.setArguments(lBundle);
        return lBaseCoverPreviewFragment;
    }

}
