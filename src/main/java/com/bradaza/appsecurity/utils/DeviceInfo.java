/*
 * Gathers device facts: the kernel version text from /proc/version, a ROM property via getprop, an
 * identifier, the carrier name, and whether an su binary sits on PATH. Every method is static and
 * keeps no state. The methods that read files or run commands catch their errors and fall back to
 * an empty string or false.
 */
package com.bradaza.appsecurity.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DeviceInfo {

    private static final String TAG = DeviceInfo.class.getSimpleName();

    public static String OSInfo() {
        String ret = "";
        // Failures are only logged, so the method returns whatever text was read before the error,
        // or an empty string.
        try {
            String[] cmd1 = {"/system/bin/cat", "/proc/version"};
            ProcessBuilder cmd = new ProcessBuilder(cmd1);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Each read turns only the bytes it filled into a string; the \p{Print} filter at the
            // end removes non-printable characters.
            byte[] re = new byte[1024];
            int n;
            while ((n = in.read(re)) != -1) {
                String part = new String(re, 0, n);
                ret = ret + part;
            }
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "get OS info", e);
        }

        return ret.replaceAll("[^\\p{Print}]", "");
    }

    public static String getRomInfo() {
        String ver = "";
        BufferedReader input = null;
        try {
            // Only the first output line is kept; readLine returns null when there is no output,
            // and the final check turns that into an empty string.
            Process p = Runtime.getRuntime().exec("getprop ro.modversion");
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 512);

            ver = input.readLine();
        } catch (Throwable e) {
            Log.e(TAG, "get prop failed: " + e.getMessage());
        }

        // The reader is closed outside the try so this also runs when readLine failed after the
        // reader was created.
        if(input != null)
            try {
                input.close();
            } catch (IOException e) {
                Log.e(TAG, "input close", e);
            }

        return TextUtils.isEmpty(ver) ? "" : ver;
    }

    public static String getDeviceId(Context context) {
        String ret;

        // Order of preference: the telephony device id when READ_PHONE_STATE is granted and the id
        // is non-empty, then Settings.Secure.ANDROID_ID, then Build.SERIAL.
        if(ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            ret = mngr.getDeviceId();
            if(!TextUtils.isEmpty(ret))
                    return ret;
        }

        ret = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(ret))
            ret = Build.SERIAL;

        return ret;
    }

    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String ret = manager.getNetworkOperatorName();

        // Falls back from the network operator name to the SIM operator name, then to the literal
        // "None", so the result is never null or empty.
        if(ret == null || ret.length() == 0)
            ret = manager.getSimOperatorName();

        if(ret == null || ret.length() == 0)
            ret = "None";

        return ret;
    }

    public static boolean isDeviceRooted() {
        try {
            String prop = System.getenv("PATH");
            // For a PATH of "/sbin:/system/bin" this checks /sbin/su and then /system/bin/su,
            // returning true at the first that exists. An unset PATH makes the split call fail,
            // which is caught and gives false.
            String[] paths = prop.split(File.pathSeparator);
            for (String path : paths) {
                File f = new File(path + "/su");
                if (f.exists())
                    return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "got " + e.getMessage());
        }
        return false;
    }

}
