package com.bradaza.appsecurity.share;

import android.content.DialogInterface;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.rating.MessageDialog;
import com.bradaza.appsecurity.rating.RateListener;

/**
 * Asks whether to share the app. The result is true for share, false for no, and null when the
 * dialog is closed without a choice.
 */
public class ShareDialog extends MessageDialog {

    private Boolean result;
    private OnDialogResultListener resultListener;

    public interface OnDialogResultListener {
        void onDialogResult(Boolean needShare);
    }

    public ShareDialog() {
        setListener(new RateListener() {
            @Override
            public void onClickPositive() {
                result = true;
            }

            @Override
            public void onClickNegative() {
                result = false;
            }
        });
        // Every close ends here once, after a button has set the result.
        dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface pDialogInterface) {
                if (resultListener != null) {
                    resultListener.onDialogResult(result);
                }
            }
        };
    }

    public void setDialogResultListener(OnDialogResultListener pListener) {
        resultListener = pListener;
    }

    @Override
    protected int getTitleText() {
        return R.string.share_title;
    }

    @Override
    protected int getMessageText() {
        return R.string.share_message;
    }

    @Override
    protected int getPositiveText() {
        return R.string.share_positive;
    }

    @Override
    protected int getNegativeText() {
        return R.string.not_now;
    }
}
