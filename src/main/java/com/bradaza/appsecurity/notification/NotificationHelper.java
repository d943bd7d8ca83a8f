/*
 * Posts a notification asking the user to grant a permission. Tapping it opens
 * RequestPermissionActivity as a new task and removes the notification. Every call uses id 2002,
 * so a repeated call replaces the notification already shown instead of adding another.
 * getBitmapFromDrawable turns the logo drawable into the Bitmap the large icon needs; a drawable
 * that is not a BitmapDrawable is drawn onto a new ARGB_8888 bitmap.
 */
package com.bradaza.appsecurity.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.activity.RequestPermissionActivity;

public class NotificationHelper {
    private static final int PERMISSION_NOTIFICATION = 2002;
    public static void notifyRequestPermission(Context context) {

        Intent intent = new Intent(context, RequestPermissionActivity.class);
        // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK clears any task
        // already tied to it so the activity opens on its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates it with this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_push_notification)
                .setLargeIcon(getBitmapFromDrawable(ContextCompat.getDrawable(context,R.drawable.pw_logo_36_x_36)))
                .setColor(ContextCompat.getColor(context,R.color.notification_color_accent))
                .setContentTitle(context.getString(R.string.request_permission_notification_title))
                .setContentText(context.getString(R.string.request_permission_notification_text))
                .setTicker(context.getString(R.string.request_permission_notification_ticker))
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManagerCompat mNotMan = NotificationManagerCompat.from(context);
        mNotMan.notify(PERMISSION_NOTIFICATION,mBuilder.build());
    }

    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {

            // The drawable is drawn at its intrinsic size. createBitmap rejects a size of zero or
            // less, so the drawable must report positive dimensions.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        }
    }
}
