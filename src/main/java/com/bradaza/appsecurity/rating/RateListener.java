/*
 * Button callbacks that BaseDialog.onPositive and onNegative invoke just before the dialog
 * dismisses.
 */
package com.bradaza.appsecurity.rating;

public interface RateListener {
    void onClickPositive();

    void onClickNegative();
}
