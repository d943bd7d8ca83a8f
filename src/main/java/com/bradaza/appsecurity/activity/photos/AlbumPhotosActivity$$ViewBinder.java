/*
 * Wires AlbumPhotosActivity's annotated fields and click handlers to the views in its inflated
 * layout. bind looks up each required id on the source and casts it wherever the field is narrower
 * than View. It attaches debounced listeners that call the activity's confirm, delete and
 * unprotect handlers. unbind clears the same seven fields so the activity no longer references the
 * views.
 */
package com.bradaza.appsecurity.activity.photos;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class AlbumPhotosActivity$$ViewBinder<T extends AlbumPhotosActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The target is final because the anonymous listeners below capture it and call back into it on
   * each click.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if an id is missing from the layout, and the description
    // string names the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton' and method 'onConfirmClick'");
    target.mConfirmButton = finder.castView(view, R.id.confirm_button, "field 'mConfirmButton'");
    // DebouncingOnClickListener drops further clicks until the current one has been dispatched, so
    // a quick double tap opens one confirmation dialog, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_delete, "field 'mConfirmDelete' and method 'onDeleteClick'");
    target.mConfirmDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onDeleteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_unprotect, "field 'mConfirmUnprotect' and method 'onUnProtectClick'");
    target.mConfirmUnprotect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUnProtectClick();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm_mode_all, "field 'mConfirmModeAll'");
    target.mConfirmModeAll = view;
    view = finder.findRequiredView(source, R.id.confirm_mode_protected, "field 'mConfirmModeProtected'");
    target.mConfirmModeProtected = view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  /**
   * Only the fields are nulled; the listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mConfirmButton = null;
    target.mConfirmDelete = null;
    target.mConfirmUnprotect = null;
    target.mConfirmModeAll = null;
    target.mConfirmModeProtected = null;
    target.recyclerView = null;
  }
}
