/*
 * Checks for and requests external storage access for the photo screens. hasPermission looks only
 * at read access. requestPermission asks for read and write together under request code 1, which
 * comes back in the activity's onRequestPermissionsResult.
 */
package com.bradaza.appsecurity.activity.photos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PhotoPermissionsHelper {

	public static final int PERMISSIONS_REQUEST_READ_STORAGE = 1;

	public static boolean hasPermission(Context pContext) {
		return ContextCompat.checkSelfPermission(pContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static void requestPermission(Activity pActivity) {
		android.support.v4.app.ActivityCompat.requestPermissions(pActivity,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				PERMISSIONS_REQUEST_READ_STORAGE);
	}
}
