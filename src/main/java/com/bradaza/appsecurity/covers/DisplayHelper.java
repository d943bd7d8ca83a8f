/*
 * Reads the default display's current pixel width and height through the WindowManager of a given
 * Context.
 */
package com.bradaza.appsecurity.covers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayHelper {

    public static int getScreenWidth(Context pContext){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics fills the new DisplayMetrics in place; the display is queried again on every
        // call, so nothing is cached.
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        return width;
    }

    public static int getScreenHeight(Context pContext){
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Same lookup as getScreenWidth, reading heightPixels instead.
        int height = metrics.heightPixels;
        return height;
    }
}
