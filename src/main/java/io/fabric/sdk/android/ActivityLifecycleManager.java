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
    private final Application a;
    private ActivityLifecycleCallbacksWrapper b;

    public ActivityLifecycleManager(Context context) {
        // Throws ClassCastException if the application context is not an Application instance.
        a = (Application) context.getApplicationContext();
        // Below API 14, b stays null, so a(Callbacks) always returns false and a() does nothing.
        if (Build.VERSION.SDK_INT >= 14) {
            b = new ActivityLifecycleCallbacksWrapper(a);
        }
    }

    /**
     * Registers an activity callbacks listener.
     *
     * @return true if the callback is successfully registered.
     */
    public boolean a(Callbacks callbacks) {
        return b != null && b.a(callbacks);
    }

    /**
     * Unregisters the listeners previously registered in {@link #a(Callbacks)}.
     */
    public void a() {
        if (b != null) {
            b.a();
        }
    }

    /**
     * Mapping: a(Activity, Bundle) is created, a is started, b is resumed, c is paused, d is
     * stopped, b(Activity, Bundle) is save-instance-state, and e is destroyed. Every method
     * defaults to empty, so subclasses override only the events they need.
     */
    public abstract static class Callbacks {
        public void a(Activity activity, Bundle savedInstanceState) { }

        public void a(Activity activity) { }

        public void b(Activity activity) { }

        public void c(Activity activity) { }

        public void d(Activity activity) { }

        public void b(Activity activity, Bundle outState) { }

        public void e(Activity activity) { }
    }

    /**
     * Wraps Application.ActivityLifecycleCallbacks, which is only available on API 14+.
     */
    private static class ActivityLifecycleCallbacksWrapper  {
        /**
         * Keeps every framework listener created here so that a() can unregister them all.
         */
        private final Set<Application.ActivityLifecycleCallbacks> a = new HashSet<>();
        private final Application b;

        ActivityLifecycleCallbacksWrapper(Application application) {
            this.b = application;
        }

        @TargetApi(14)
        private void a() {
            // Entries stay in the set after unregistering, so a second call unregisters the same
            // listeners again.
            for (Application.ActivityLifecycleCallbacks callback : a) {
                b.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(14)
        private boolean a(final Callbacks callbacks) {
            boolean canRegister = false;
            if (b != null) {
                // Each call builds a new listener. Registering the same Callbacks twice gives two
                // set entries, and each event is then delivered twice.
                final Application.ActivityLifecycleCallbacks cb =
                        new Application.ActivityLifecycleCallbacks() {
                            @Override
                            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                                callbacks.a(activity, savedInstanceState);
                            }

                            @Override
                            public void onActivityStarted(Activity activity) {
                                callbacks.a(activity);
                            }

                            @Override
                            public void onActivityResumed(Activity activity) {
                                callbacks.b(activity);
                            }

                            @Override
                            public void onActivityPaused(Activity activity) {
                                callbacks.c(activity);
                            }

                            @Override
                            public void onActivityStopped(Activity activity) {
                                callbacks.d(activity);
                            }

                            @Override
                            public void onActivitySaveInstanceState(
                                    Activity activity, Bundle outState) {
                                callbacks.b(activity, outState);
                            }

                            @Override
                            public void onActivityDestroyed(Activity activity) {
                                callbacks.e(activity);
                            }
                        };

                // Registration comes before the add, so the set only holds listeners the
                // application has accepted.
                b.registerActivityLifecycleCallbacks(cb);
                a.add(cb);
                canRegister = true;
            }

            return canRegister;
        }
    }
}
