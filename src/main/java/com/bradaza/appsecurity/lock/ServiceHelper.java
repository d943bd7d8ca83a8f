/*
 * Builds intents for SecretServiceImpl from the application context and sends them with
 * startService. The clear and set methods add an action string, and set also adds the package name
 * under "extra_package", for the service to act on.
 */
package com.bradaza.appsecurity.lock;

import android.content.Context;
import android.content.Intent;

public class ServiceHelper {

    public static Intent startService(Context context){
        Intent intent = createIntent(context);
        context.startService(intent);
        return intent;
    }

    private static Intent createIntent(Context context) {
        return new Intent(context.getApplicationContext(), SecretServiceImpl.class);
    }

    public static void clearCurrentApp(Context context) {
        Intent intent = createIntent(context);
        intent.setAction("com.appsecurity.service.action.clear_current_app");
        context.startService(intent);
    }

    public static void setCurrentApp(Context context, String packageName) {
        Intent intent = createIntent(context);
        intent.setAction("com.appsecurity.service.action.set_current_app");
        intent.putExtra("extra_package", packageName);
        context.startService(intent);
    }
}
