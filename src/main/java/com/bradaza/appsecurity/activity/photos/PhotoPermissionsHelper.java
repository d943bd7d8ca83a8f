package com.bradaza.appsecurity.activity.photos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.b.d_2;

public class PhotoPermissionsHelper {

	/**
	 * Request code the host compares in its permission-result callback.
	 */
	public static final int PERMISSIONS_REQUEST_READ_STORAGE = 1;

	public static boolean hasPermission(Context pContext) {
		return d_2.a(pContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks for both read and write, while hasPermission checks only read.
	 */
	public static void requestPermission(Activity pActivity) {
		android.support.v4.app.d_2.a(pActivity,
				new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE},
				PERMISSIONS_REQUEST_READ_STORAGE);
	}
}
