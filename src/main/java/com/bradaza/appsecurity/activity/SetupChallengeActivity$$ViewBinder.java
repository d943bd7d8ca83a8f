/*
 * Wires the setup screen's views into the activity and clears them again. bind looks up each
 * required view by id in the source, casts it to the field's type and stores it. It also puts a
 * debounced click listener on the confirm button that forwards taps to onActionConfirmClick.
 * unbind sets the same four fields back to null so the activity stops holding them.
 */
package com.bradaza.appsecurity.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class SetupChallengeActivity$$ViewBinder<T extends SetupChallengeActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string in each lookup names the field, so an error about a missing
        // required view says which field it was for.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
        target.pager = finder.castView(view, R.id.pager, "field 'pager'");
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tab_layout, "field 'tabLayout'");
        view = finder.findRequiredView(source, R.id.action_confirm, "field 'actionConfirm' and method 'onActionConfirmClick'");
        target.actionConfirm = finder.castView(view, R.id.action_confirm, "field 'actionConfirm'");
        // The listener goes on the view just looked up, the same view that was cast into
        // actionConfirm.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onActionConfirmClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        target.toolbar = null;
        target.pager = null;
        target.tabLayout = null;
        target.actionConfirm = null;
    }
}
