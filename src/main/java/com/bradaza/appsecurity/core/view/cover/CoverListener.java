/*
 * Callbacks a cover view sends back to its host: close, unlock success or failure, and permission
 * requests.
 */
package com.bradaza.appsecurity.core.view.cover;

public interface CoverListener {

    void onCoverClose();

    void onCoverUnlockSuccess();

    void onCoverUnlockFailure();

    void requestPermission(String[] permission, int requestCode);

}
