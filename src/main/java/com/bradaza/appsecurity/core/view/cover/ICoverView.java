/*
 * Contract for a displayable cover that receives its Cover settings and a CoverListener for
 * events, and can be shown.
 */
package com.bradaza.appsecurity.core.view.cover;

import com.bradaza.appsecurity.core.auth.Cover;

public interface ICoverView {

    public void show();

    public void setCover(Cover cover);

    public void setListener(CoverListener listener);

    boolean isMenuWhite();
}
