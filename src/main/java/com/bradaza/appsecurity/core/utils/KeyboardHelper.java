/*
 * Hides an activity's soft keyboard by clearing focus from its focused view and closing input for
 * that view's window; a null activity or no focused view leaves everything as is.
 */
package com.bradaza.appsecurity.core.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    public static void hide(Activity pContext) {
        if (pContext != null) {
            InputMethodManager lInputMethodManager = (InputMethodManager) pContext.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            View focus = pContext.getCurrentFocus();
            if (focus != null) {
                focus.clearFocus();
                lInputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }
}
