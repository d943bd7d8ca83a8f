/*
 * Asks whether to lock a given app, showing its icon and a prompt with its label; the prompt
 * differs for apps not yet suggested. The constructor loads the label and icon from the package
 * manager, and onCreate wires up the views. Cover now passes the dialog to the listener's onLock,
 * or dismisses it if there is no listener; not now only dismisses. Every dismissal, including one
 * made by the listener itself, reports onCancel.
 */
package com.bradaza.appsecurity.lock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.Logger;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Dialog used to display suggestion for protecting a certain application. It is shown on top
 * of all other views, including System UI and overlays over it.
 */
public class SuggestLockDialog extends Dialog implements DialogInterface.OnDismissListener {
    private static final Logger logger = Logger.with(SuggestLockDialog.class);
    private ImageView iconView;
    private CheckBox dontAskCheckBox;
    private View coverNowButton;
    /**
     * Loaded in the constructor. It stays null if the package is not found, which leaves the icon
     * view empty.
     */
    private Drawable appIcon;

    public interface DialogListener {
        void onLock(SuggestLockDialog dialog);
        void onCancel(SuggestLockDialog dialog);
    }

    private String appId;

    /**
     * Holds the app's label until the constructor replaces it with the full prompt. The label is
     * empty when the package is not found.
     */
    private String appLabel;
    private DialogListener dialogListener;

    public void setDialogListener(DialogListener dialogListener){
        this.dialogListener = dialogListener;
    }

    public SuggestLockDialog(Context context, String appId, boolean isNewApp) {
        // Wrapping the context with Calligraphy lets the dialog's inflated views use Calligraphy's
        // font handling.
        super(CalligraphyContextWrapper.wrap(context));

        this.appId = appId;

        appLabel = "";
        try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA);
            appLabel = ai.loadLabel(getContext().getPackageManager()).toString();
            appIcon = ai.loadIcon(getContext().getPackageManager());
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Error getting app label", e);
        }

        // String.format puts the label into the chosen prompt; for example, a format like "Lock
        // %s?" with label "Mail" gives "Lock Mail?".
        appLabel = String.format(context.getString(isNewApp ? R.string.do_you_want_to_lock_new : R.string.do_you_want_to_lock), appLabel);

        setOnDismissListener(this);
    }

    protected TextView suggestText;

    /**
     * Valid only after onCreate has found the checkbox; until the dialog is shown, dontAskCheckBox
     * is null.
     */
    public boolean isDontAskChecked() {
        return dontAskCheckBox.isChecked();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, so the title bar is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_suggest_lock);

        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setImageDrawable(appIcon);
        suggestText = (TextView) findViewById(R.id.suggest_text);
        dontAskCheckBox = (CheckBox) findViewById(R.id.dont_ask_again);

        dontAskCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking "don't ask again" disables cover now. That leaves only not now or
                // cancelling, and both reach onDismiss, where the listener's onCancel saves the
                // choice.
                coverNowButton.setEnabled(!isChecked);
            }
        });

        findViewById(R.id.not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotNow();
            }
        });

        coverNowButton = findViewById(R.id.cover_now);
        coverNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCoverNow();
            }
        });

        suggestText.setText(appLabel);
        // Touches outside are ignored, so the dialog closes only through its buttons or a cancel
        // such as Back.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fixed width of 300 dp, for example 600 px at density 2, with the height wrapped to the
        // content. It is set again each time the dialog starts.
        final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getContext().getResources().getDisplayMetrics());
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    protected void onNotNow() {
        dismiss();
    }

    protected void onCoverNow() {
        if(dialogListener != null){
            dialogListener.onLock(this);
        }else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(dialogListener!=null){
            dialogListener.onCancel(this);
        }
    }

}
