/*
 * Applies a font file from the app's assets to spanned text, both when measuring and when drawing,
 * reusing loaded typefaces through a cache that all spans share.
 */
package com.bradaza.appsecurity.typography;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Holds at most 12 typefaces, keyed by file name, so spans with the same name load the font
     * once.
     */
    private static LruCache<String, Typeface> cache = new LruCache<>(12);

    private Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = cache.get(typefaceName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext()
                    .getAssets(), String.format("fonts/%s", typefaceName));

            cache.put(typefaceName, typeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);

        // The same typeface and flag as in updateDrawState keep the measured width equal to the
        // drawn text; OR-ing keeps the paint's other flags.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);

        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
