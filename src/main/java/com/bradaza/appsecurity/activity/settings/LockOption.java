/*
 * Describes one choice of when the app lock engages: a localized name and description, resolved
 * from string resources when the object is built, plus an int type code. Because the constructor
 * is private, instances come only from items. items builds the fixed list for the settings screen
 * in display order: immediately, immediately and after screen off, after screen lock, after 2
 * minutes, after 5 minutes.
 */
package com.bradaza.appsecurity.activity.settings;

import android.content.Context;

import com.bradaza.appsecurity.R;

class LockOption {
  /**
   * Type codes that the activity and adapter match against; list position comes from the array
   * order in items, not from these values.
   */
  public static final int IMMEDIATE = 1;
  public static final int AFTER_SCREEN_LOCK = 2;
  public static final int AFTER_2_MINUTES = 3;
  public static final int AFTER_5_MINUTES = 4;
  public static final int IMMEDIATE_AND_AFTER_SCREEN_LOCK = 5;

  private final String name;
  private final String description;
  private final int type;

  private LockOption(Context context, int nameResId, int descriptionResId, int type) {
    this.name = context.getString(nameResId);
    this.description = context.getString(descriptionResId);
    this.type = type;
  }

  public static LockOption[] items(Context context) {
    LockOption[] result = {
        new LockOption(context, R.string.immediately, R.string.immediately_description, IMMEDIATE),
        new LockOption(context, R.string.immediately_and_after_screen_off, R.string.immediately_and_after_screen_off_description, IMMEDIATE_AND_AFTER_SCREEN_LOCK),
        new LockOption(context, R.string.after_screen_lock, R.string.after_screen_lock_description, AFTER_SCREEN_LOCK),
        new LockOption(context, R.string.after_2_minutes, R.string.after_2_minutes_description, AFTER_2_MINUTES),
        new LockOption(context, R.string.after_5_minutes, R.string.after_5_minutes_description, AFTER_5_MINUTES)
    };
    return result;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int getType() {
    return type;
  }
}
