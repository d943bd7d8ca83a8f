/*
 * Permission and overlay checks, registered with and fetched through CompatHelper.
 */
package com.bradaza.appsecurity.core.compat;

import android.content.Context;

public interface IMCompatHelper {
    boolean hasPermission(String pPermission);
    boolean canDrawOverlays(Context pContext);
}
