/*
 * Fills the shared message layout from the four string resource ids each subclass returns, so a
 * subclass supplies only texts. Each button calls onPositive or onNegative when clicked, so a
 * subclass's override of those decides what a tap does.
 */
package com.bradaza.appsecurity.rating;

import android.view.View;
import android.widget.TextView;

import com.bradaza.appsecurity.R;

/**
 * A title, a message and two buttons; the buttons lead to onPositive and onNegative.
 */
public abstract class MessageDialog extends BaseDialog {

    /**
     * Each of the four returns a string resource id, not text; setText resolves it.
     */
    protected abstract int getTitleText();
    protected abstract int getMessageText();
    protected abstract int getPositiveText();
    protected abstract int getNegativeText();

    @Override
    protected int getViewLayout() {
        return R.layout.dialog_message;
    }

    @Override
    protected int getRawWidth() {
        // The same width value for every message dialog; subclasses change only the texts.
        return 310;
    }

    @Override
    protected void bind(View pView) {
        ((TextView) pView.findViewById(R.id.dialog_title)).setText(getTitleText());
        ((TextView) pView.findViewById(R.id.dialog_message)).setText(getMessageText());
        TextView lPositive = (TextView) pView.findViewById(R.id.positive_button);
        lPositive.setText(getPositiveText());
        lPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositive();
            }
        });
        TextView lNegative = (TextView) pView.findViewById(R.id.negative_button);
        lNegative.setText(getNegativeText());
        lNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegative();
            }
        });
    }
}
