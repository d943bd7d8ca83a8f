/*
 * Pairs an image Uri with its thumbnail Uri in public, mutable fields.
 */
package com.bradaza.appsecurity.covers.wallpaper;

import android.net.Uri;

class GalleryItem {
    public Uri mUri;
    public Uri mThumbnail;
}
