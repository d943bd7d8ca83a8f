/*
 * Declares one callback that is handed a Fragment when it is reported as attached.
 */
package com.bradaza.appsecurity.fragments.intercom;

import android.support.v4.app.Fragment;

public interface FragmentAttacher {
	void onFragmentAttached(Fragment fragment);
}
