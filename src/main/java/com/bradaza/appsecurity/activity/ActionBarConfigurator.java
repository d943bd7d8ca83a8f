/*
 * Removes the action bar's shadow by setting its elevation to zero.
 */
package com.bradaza.appsecurity.activity;

import android.support.v7.app.ActionBar;

public class ActionBarConfigurator {

    public static void configure(ActionBar actionBar) {
        actionBar.setElevation(0);
    }
}
