/*
 * Forwards Android's application-wide activity lifecycle events to subclasses of an abstract
 * Callbacks class. The constructor uses the application context and, on API 14 or later, creates a
 * private wrapper. Each registerCallbacks call makes the wrapper build a framework listener that
 * passes all seven events to the given Callbacks. The wrapper registers that listener with the
 * Application and keeps it in a set. resetCallbacks walks that set and unregisters each listener.
 * Below API 14 nothing is registered.
 */
package io.fabric.sdk.android;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * Manages registration and unregistration of a <code>Callbacks</code> listener.
 *
 * <p>On API 14+, it delegates to
 * <code>ActivityLifecycleCallbacksWrapper</code>, which calls
 * <code>registerActivityLifecycleCallbacks</code> /
 * <code>unregisterActivityLifecycleCallbacks</code> on the application.
 *
 * <p>On API &lt;14, it is a no-op.
 */
public class ActivityLifecycleManager {
    private final Application application;
    private ActivityLifecycleCallbacksWrapper callbacksWrapper;

    public ActivityLifecycleManager(Context context) {
        // The cast assumes getApplicationContext() returns an Application; any other Context type
        // throws ClassCastException here. Keeping the application context rather than the caller's
        // context avoids holding on to an Activity.
        application = (Application) context.getApplicationContext();
        // Below API 14, callbacksWrapper stays null, so registerCallbacks always returns false and
        // resetCallbacks does nothing.
        if (Build.VERSION.SDK_INT >= 14) {
            callbacksWrapper = new ActivityLifecycleCallbacksWrapper(application);
        }
    }

    /**
     * Registers an activity callbacks listener.
     *
     * @return true if the callback is successfully registered.
     */
    public boolean registerCallbacks(Callbacks callbacks) {
        // Returns true only when the wrapper exists and it registered a listener. Registering the
        // same Callbacks twice creates two separate framework listeners, so each event then
        // reaches it twice.
        return callbacksWrapper != null && callbacksWrapper.registerLifecycleCallbacks(callbacks);
    }

    /**
     * Unregisters the listeners previously registered in {@link #registerCallbacks(Callbacks)}.
     */
    public void resetCallbacks() {
        if (callbacksWrapper != null) {
            // Each framework listener created by earlier registerCallbacks calls is unregistered
            // from the Application.
            callbacksWrapper.clearCallbacks();
        }
    }

    /**
     * Every method defaults to empty, so subclasses override only the events they need.
     */
    public abstract static class Callbacks {
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

        public void onActivityStarted(Activity activity) { }

        public void onActivityResumed(Activity activity) { }

        public void onActivityPaused(Activity activity) { }

        public void onActivityStopped(Activity activity) { }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

        public void onActivityDestroyed(Activity activity) { }
    }

    /**
     * Wraps Application.ActivityLifecycleCallbacks, which is only available on API 14+.
     */
    private static class ActivityLifecycleCallbacksWrapper  {
        /**
         * Keeps every framework listener created here so that clearCallbacks() can unregister
         * them all.
         */
        private final Set<Application.ActivityLifecycleCallbacks> registeredCallbacks = new HashSet<>();
        private final Application application;

        ActivityLifecycleCallbacksWrapper(Application application) {
            this.application = application;
        }

        @TargetApi(14)
        private void clearCallbacks() {
            for (Application.ActivityLifecycleCallbacks callback : registeredCallbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(14)
        private boolean registerLifecycleCallbacks(final Callbacks callbacks) {
            boolean canRegister = false;
            // A null application can happen if getApplicationContext() returned null, since
            // casting null succeeds. In that case nothing is registered and false is returned.
            if (application != null) {
                // The anonymous listener captures the caller's Callbacks and passes every
                // framework event on with its arguments unchanged.
                final Application.ActivityLifecycleCallbacks cb =
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                                callbacks.onActivityCreated(activity, savedInstanceState);
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                callbacks.onActivityStarted(activity);
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                callbacks.onActivityResumed(activity);
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                callbacks.onActivityPaused(activity);
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                callbacks.onActivityStopped(activity);
                            }

                            @Override
                            public void onActivitySaveInstanceState(
                                    Activity activity, Bundle outState) {
                                callbacks.onActivitySaveInstanceState(activity, outState);
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                callbacks.onActivityDestroyed(activity);
                            }
                        };

                // The listener is registered first and then stored, so the set holds exactly the
                // objects the Application knows about.
                application.registerActivityLifecycleCallbacks(cb);
                // Anonymous listeners compare by identity, so every call adds a new entry even for
                // the same Callbacks.
                registeredCallbacks.add(cb);
                canRegister = true;
            }

            return canRegister;
        }
    }
}
