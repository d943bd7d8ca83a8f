/*
 * Wires SettingsActivity's annotated fields and click handlers to the views found in the given
 * source, using ButterKnife's Finder. bind looks up each id, casts the view to the field's
 * declared type and stores it on the target. It then attaches debouncing click listeners that
 * forward to five of the activity's handler methods. unbind reverses only the field assignments.
 * bind must run after the layout is inflated, because every lookup is required.
 */
package com.bradaza.appsecurity.activity;

import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.bradaza.appsecurity.R;

public class SettingsActivity$$ViewBinder<T extends com.bradaza.appsecurity.activity.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description, such as "field 'toolbar'", when an id is
   * absent, so a layout missing any of these ids stops binding at that point. castView converts
   * each view to its field's type, such as SwitchCompat for the switches or TextView for the
   * labels.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.theme_name, "field 'mCurrentThemeName'");
    target.mCurrentThemeName = finder.castView(view, R.id.theme_name, "field 'mCurrentThemeName'");
    view = finder.findRequiredView(source, R.id.switch_self_protection, "field 'selfprotectionSwitch'");
    target.selfprotectionSwitch = finder.castView(view, R.id.switch_self_protection, "field 'selfprotectionSwitch'");
    view = finder.findRequiredView(source, R.id.switch_unblock_all, "field 'switchUnblockAll'");
    target.switchUnblockAll = finder.castView(view, R.id.switch_unblock_all, "field 'switchUnblockAll'");
    view = finder.findRequiredView(source, R.id.switch_remind_apps, "field 'switchRemindApps'");
    target.switchRemindApps = finder.castView(view, R.id.switch_remind_apps, "field 'switchRemindApps'");
    view = finder.findRequiredView(source, R.id.view_protection_timeout_value, "field 'timeoutLabel'");
    target.timeoutLabel = finder.castView(view, R.id.view_protection_timeout_value, "field 'timeoutLabel'");
    view = finder.findRequiredView(source, R.id.passcode_label, "field 'passcodeLabel'");
    target.passcodeLabel = finder.castView(view, R.id.passcode_label, "field 'passcodeLabel'");
    view = finder.findRequiredView(source, R.id.haptic_feedback_value, "field 'hapticFeedbackValue'");
    target.hapticFeedbackValue = finder.castView(view, R.id.haptic_feedback_value, "field 'hapticFeedbackValue'");
    // fingerprintSettings is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.fingerprint_settings, "field 'fingerprintSettings'");
    target.fingerprintSettings = view;
    view = finder.findRequiredView(source, R.id.switch_fingerprint, "field 'switchFingerprint'");
    target.switchFingerprint = finder.castView(view, R.id.switch_fingerprint, "field 'switchFingerprint'");
    // Each listener below is a DebouncingOnClickListener, which drops repeated clicks that arrive
    // in quick succession. Only the theme row's handler receives the clicked view; the other four
    // handlers take no argument.
    view = finder.findRequiredView(source, R.id.view_current_theme, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_passcode, "method 'onPasscodeChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onPasscodeChange();
      }
    });
    view = finder.findRequiredView(source, R.id.view_secret_question, "method 'onSecretQuestionChange'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onSecretQuestionChange();
      }
    });
    view = finder.findRequiredView(source, R.id.view_protection_timeout, "method 'onProtectionTimeout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onProtectionTimeout();
      }
    });
    view = finder.findRequiredView(source, R.id.haptic_feedback, "method 'onHapticFeedback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHapticFeedback();
      }
    });
  }

  /**
   * Nulls the same ten fields that bind set. The click listeners set in bind stay attached to
   * their views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mCurrentThemeName = null;
    target.selfprotectionSwitch = null;
    target.switchUnblockAll = null;
    target.switchRemindApps = null;
    target.timeoutLabel = null;
    target.passcodeLabel = null;
    target.hapticFeedbackValue = null;
    target.fingerprintSettings = null;
    target.switchFingerprint = null;
  }
}
