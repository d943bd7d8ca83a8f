/*
 * Binds an AddAppFirstActivity to its layout. bind finds each required view by id, casts it to the
 * field's declared type and stores it on the target, so a missing id or wrong widget type fails at
 * bind time with the quoted description. The confirm button also gets a debounced click listener
 * that calls onConfirmButton with no arguments, dropping rapid repeat taps. unbind nulls the four
 * fields so the target no longer holds the views.
 */
package com.bradaza.appsecurity.activity.addappFirst;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bradaza.appsecurity.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class AddAppFirstActivity$$ViewBinder<T extends AddAppFirstActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButton' and method 'onConfirmButton'");
    target.confirmButton = finder.castView(view, R.id.confirm_button, "field 'confirmButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmButton();
      }
    });
    view = finder.findRequiredView(source, R.id.ripple, "field 'buttonLayout'");
    target.buttonLayout = finder.castView(view, R.id.ripple, "field 'buttonLayout'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler, "field 'mRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.confirmButton = null;
    target.buttonLayout = null;
    target.progressBar = null;
    target.mRecyclerView = null;
  }
}
