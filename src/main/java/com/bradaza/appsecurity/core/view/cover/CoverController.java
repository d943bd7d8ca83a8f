/*
 * Commands a host sends to a cover view: set app id, toggle its hint, report a granted permission.
 */
package com.bradaza.appsecurity.core.view.cover;

public interface CoverController {

    void setAppId(String app);

    void showHint();

    void hideHint();

    void permissionGranted(int requestCode);
}
