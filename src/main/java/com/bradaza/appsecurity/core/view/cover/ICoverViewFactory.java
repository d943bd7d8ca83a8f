/*
 * Builds an ICoverView for a given Context and Cover configuration.
 */
package com.bradaza.appsecurity.core.view.cover;

import android.content.Context;

import com.bradaza.appsecurity.core.auth.Cover;

public interface ICoverViewFactory {

    ICoverView create(Context context, Cover cover);

}
