/*
 * Wraps a Context and launches outside screens from it: the store listing for a package, a share
 * chooser, a social page, the feedback activity and the help center. Each method builds an intent
 * and starts it at once. openFacebookPage, shareToFacebook and openFeedback swallow any exception
 * from the launch. openHelpCenter and the web fallback in openInPlayMarket have no catch, so a
 * failure there reaches the caller.
 */
package com.bradaza.appsecurity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bradaza.appsecurity.activity.FeedbackActivity;

public class MainHelper {
    private Context context;

    private MainHelper(Context context) {
        this.context = context;
    }

    public static MainHelper create(Context context) {
        return new MainHelper(context);
    }

    /**
     * Opens the listing of the running app itself, using its own package name.
     */
    public void openPlayStore() {
        openInPlayMarket(context.getPackageName());
    }

    /**
     * Tries the market: URI first and falls back to the web listing only when no app handles it.
     * NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens
     * it in a separate task.
     */
    public void openInPlayMarket(String pPackageName) {

        Uri uri = Uri.parse("market://details?id=" + pPackageName);

        Intent lOpenStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        lOpenStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(lOpenStoreIntent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + pPackageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The link is appended directly after the share_app_text string, with nothing between
        // them.
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                context.getString(R.string.share_app_text) + "https://link.example/app");
        sendIntent.setType("text/plain");
        // Unlike the other starters, this adds no FLAG_ACTIVITY_NEW_TASK, so it relies on the
        // context being an Activity.
        context.startActivity(Intent.createChooser(sendIntent,
                context.getString(R.string.share_with)));
    }

    public void openFacebookPage() {
        Intent lStartIntent;
        try {
            // getPackageInfo throws when the package is not installed, which selects the web page
            // instead of the app deep link.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            lStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000001"));
        } catch (Exception e) {
            lStartIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/SampleApp-100000000000001"));
        }
        try {
            context.startActivity(lStartIntent);
        } catch (Exception e) {

        }
    }

    public boolean isFacebookInstalled() {
        boolean isInstalled = false;
        try {
            // isInstalled becomes true only when the package lookup returns without throwing.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            isInstalled = true;
        } catch (Exception e) {
        }

        return isInstalled;
    }

    public void shareToFacebook() {
        try {
            Intent lStartIntent = new Intent(Intent.ACTION_SEND);
            lStartIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.bradaza.appsecurity");
            lStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lStartIntent.setType("text/plain");
            // setPackage sends the text straight to that one app with no chooser; if it is
            // missing, startActivity throws and the catch ignores it.
            lStartIntent.setPackage("com.facebook.katana");
            lStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lStartIntent);
        } catch (Exception e) {

        }
    }

    public void openFeedback() {
        try {
            Intent lIntent = new Intent(context, FeedbackActivity.class);
            lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lIntent);
        } catch (Exception e) {

        }
    }

    public void openHelpCenter() {
        Intent lIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://helpdesk.example/hc/en-us"));
        lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // There is no catch here, so a device with no browser makes startActivity throw to the
        // caller.
        context.startActivity(lIntent);
    }
}
