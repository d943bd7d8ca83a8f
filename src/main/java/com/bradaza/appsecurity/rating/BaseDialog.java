/*
 * Base for overlay dialogs. show() wraps the context in the alert dialog theme and Calligraphy
 * fonts, converts the subclass's width from dp to pixels, inflates its layout and hands the view
 * to bind() before the AlertDialog is built. The window is typed as a system alert so it can
 * appear over other apps, and style() applies the width once the dialog is shown. onPositive and
 * onNegative notify the RateListener first, then dismiss.
 */
package com.bradaza.appsecurity.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.a.a.ErrorReporter;
import com.bradaza.appsecurity.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseDialog {
    protected AlertDialog mDialog;
    protected View mView;
    protected int mWidth;

    protected DialogInterface.OnDismissListener dismissListener;

    public void show(Context pContext) {
        pContext = CalligraphyContextWrapper.wrap(new ContextThemeWrapper(pContext, R.style.AppTheme_Dialog_Alert));
        // getRawWidth is in dp: for example, 310 dp at density 2.0 gives 620 pixels, truncated to
        // an int.
        mWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,getRawWidth(), pContext.getResources().getDisplayMetrics());

        AlertDialog.Builder lBuilder = new AlertDialog.Builder(pContext);
        mView = LayoutInflater.from(pContext).inflate(getViewLayout(),null);

        // Subclass views are wired before the dialog is created and shown.
        bind(mView);

        lBuilder.setView(mView).setCancelable(true);
        mDialog = lBuilder.create();
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                style(mDialog.getWindow());
            }
        });

        // Subclasses must set dismissListener in their constructor, before show(), for it to be
        // attached.
        if (dismissListener != null) {
            mDialog.setOnDismissListener(dismissListener);
        }
        // Showing this window type over other apps needs the overlay permission.
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // A BadTokenException, thrown when the window cannot be added, is reported and swallowed;
        // mDialog then exists but is not showing.
        try {
            mDialog.show();
        } catch (WindowManager.BadTokenException pE) {
            ErrorReporter.report(pE);
        }
    }

    /**
     * Subclasses may override this; the base only sets the pixel width with content height.
     */
    protected void style(Window pWindow) {
        pWindow.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected abstract int getViewLayout();
    protected abstract int getRawWidth();
    protected abstract void bind(View pView);

    private RateListener listener;
    public void setListener(RateListener pListener) {
        listener = pListener;
    }

    public void onPositive() {
        if (listener != null) {
            listener.onClickPositive();
        }
        dismiss();
    }

    /**
     * mDialog is null until show() runs, so show() must come first; the isShowing check skips a
     * dialog that is already gone.
     */
    protected void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void onNegative() {
        if (listener != null) {
            listener.onClickNegative();
        }
        dismiss();
    }
}
