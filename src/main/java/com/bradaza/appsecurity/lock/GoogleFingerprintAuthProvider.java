/*
 * Runs fingerprint authentication through FingerprintManagerCompat and relays its outcomes to a
 * Callback. auth checks hardware, enrolment and permission in turn, and reports the first one
 * missing as a help message without scanning. Otherwise it starts a scan whose events arrive on
 * the main thread. cancelAuth stops a still-running scan through the CancellationSignal that auth
 * stored.
 */
package com.bradaza.appsecurity.lock;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.FingerprintAuthProvider;
import com.bradaza.appsecurity.core.tracking.Event;
import com.bradaza.appsecurity.core.tracking.NewPWTracker;
import com.bradaza.appsecurity.core.tracking.PWTrackKeys;

import java.lang.ref.WeakReference;

public class GoogleFingerprintAuthProvider implements FingerprintAuthProvider {

	private final Context context;
	private FingerprintManagerCompat fingerprintManager;
	private CancellationSignal cancellationSignal;
	/**
	 * Bound to the main looper, so scan events reach the callback on the UI thread whichever
	 * thread called auth.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public GoogleFingerprintAuthProvider(Context context) {
		this.context = context;
		fingerprintManager = FingerprintManagerCompat.from(context);
	}

	/**
	 * A static check, usable before any provider exists.
	 */
	public static boolean isHardwareDetected(Context context) {
		return FingerprintManagerCompat.from(context).isHardwareDetected();
	}

	@Override public void auth(final Callback callback) {
		// A null callback starts no scan and reports nothing.
		if (callback == null) {
			return;
		}
		if (!fingerprintManager.isHardwareDetected()) {
			callback.onFingerprintAuthHelp(context.getString(R.string.msg_hardware_not_found));
			return;
		}
		if (!fingerprintManager.hasEnrolledFingerprints()) {
			callback.onFingerprintAuthHelp(context.getString(R.string.msg_enroll_fingerprint));
			return;
		}
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
			callback.onFingerprintAuthHelp(context.getString(R.string.msg_grant_fingerprint_permission));
			return;
		}
		// A new signal for each scan. A second auth overwrites the field, so cancelAuth then
		// reaches only the latest scan.
		cancellationSignal = new CancellationSignal();
		// Held weakly so the pending scan does not keep the callback alive; once it has been
		// collected, events are dropped.
		final WeakReference<Callback> callbackReference = new WeakReference<>(callback);
		// No crypto object and flags 0: a plain fingerprint match.
		fingerprintManager.authenticate(null, 0, cancellationSignal, new FingerprintManagerCompat.AuthenticationCallback() {
			@Override public void onAuthenticationError(int errMsgId, CharSequence errString) {
				// An error or a success ends the scan and clears the signal. Help and a failed try
				// leave the scan running, so cancelAuth can still stop it.
				cancellationSignal = null;
				Callback callback = callbackReference.get();
				if (callback != null) {
					// Errors are passed on through the help channel with the system's message, not
					// as a failure.
					callback.onFingerprintAuthHelp(errString);
				}
			}

			@Override public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
				Callback callback = callbackReference.get();
				if (callback != null) {
					callback.onFingerprintAuthHelp(helpString);
				}
			}

			@Override public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
				cancellationSignal = null;
				Callback callback = callbackReference.get();
				if (callback != null) {
					callback.onFingerprintAuthSucceeded();
				}
			}

			// One non-matching finger; the scan keeps running for another try.
			@Override public void onAuthenticationFailed() {
				Callback callback = callbackReference.get();
				if (callback != null) {
					callback.onFingerprintAuthFailed();
				}
			}
		}, handler);
        // Tracked only when every check passed and a scan was actually requested.
        NewPWTracker.track(Event.create(PWTrackKeys.Screens.COVER, PWTrackKeys.Events.FINGERPRINT, PWTrackKeys.Actions.REQUEST, "lock_type", "fingerprint"));
	}

	@Override public void cancelAuth() {
		// The isCanceled check keeps a scan from being cancelled twice. Clearing the field makes
		// later calls do nothing.
		if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
			cancellationSignal.cancel();
			cancellationSignal = null;
		}
	}
}
