/*
 * Star rating dialog built on BaseDialog. While the user touches the bar, the description text
 * follows the rounded rating. The first rating change stores the rounded value and dismisses the
 * dialog. The dismiss listener set up in the constructor then reports that value to the
 * OnRateListener; the value stays 0 if the dialog closes without a rating.
 */
package com.bradaza.appsecurity.rating;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradaza.appsecurity.R;

public class RateDialog extends BaseDialog implements RatingBar.OnRatingBarChangeListener {
    @Bind(R.id.rating)
    protected RatingBar ratingBar;
    @Bind(R.id.rating_description)
    protected TextView ratingDescriptionView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final String[] ratingDescription;
    private int rating = 0;

    public RateDialog(String[] ratingDescription) {
        this.ratingDescription = ratingDescription;
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface pDialogInterface) {
                // Runs on every dismissal, including back or an outside touch, because the dialog
                // is cancelable.
                if (rateListener != null) {
                    rateListener.onRate(rating);
                }
            }
        };
    }

    @Override
    protected void bind(View pView) {
        ButterKnife.bind(this, pView);
        ratingBar.setOnRatingBarChangeListener(this);

        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pView, MotionEvent pMotionEvent) {
                // Posting defers the lookup until the RatingBar has handled this touch, so it
                // reads the updated rating. Returning false leaves the touch to the bar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        int rating = Math.round(ratingBar.getRating());
                        // The array needs an entry for each value from 0 to the star count: a
                        // rating of 3.6 rounds to 4 and shows ratingDescription[4].
                        ratingDescriptionView.setText(ratingDescription[rating]);
                    }
                });
                return false;
            }
        });
    }

    @Override
    protected int getViewLayout() {
        return R.layout.dialog_rate_app;
    }

    @Override
    protected int getRawWidth() {
        // Width in dp, which BaseDialog.show converts to pixels.
        return 310;
    }

    @Override
    public void onRatingChanged(RatingBar pRatingBar, float pRating, boolean pFromUser) {
        // Math.round turns 4.5 into 5; the dismiss that follows fires the rate listener with this
        // value.
        rating = Math.round(pRating);
        dismiss();
    }

    private OnRateListener rateListener;

    public interface OnRateListener {
        void onRate(int pRate);
    }

    public void setRateListener(OnRateListener pRateListener) {
        rateListener = pRateListener;
    }
}
