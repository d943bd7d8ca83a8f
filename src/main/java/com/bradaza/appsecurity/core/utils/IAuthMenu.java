/*
 * Item contract for AuthUIMenu.addMenuItem: its view may be the given parent, in which case it
 * adjusts the layout params; it also gives a click handler and sets its visibility from the
 * config.
 */
package com.bradaza.appsecurity.core.utils;

import android.view.View;
import android.view.ViewGroup;

import com.bradaza.appsecurity.core.service.BaseSecretService;

public interface IAuthMenu {

    View getMenuView(ViewGroup parent);

    void updateLayoutParams(ViewGroup.LayoutParams pLayoutParams);

    View.OnClickListener getMenuClick();

    void updateMenuItemVisibility(ViewGroup pMenuHolder, BaseSecretService.LockMenuConfig pLockMenuConfig);
}
