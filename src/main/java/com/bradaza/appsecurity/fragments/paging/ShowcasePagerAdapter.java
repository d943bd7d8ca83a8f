/*
 * Pages through the cover screens, one page per cover plus a final "no cover" page, each showing a
 * preview, a title and a description. The constructor builds one CoverInfo per cover type and
 * flags a cover as new when the settings report it has never been applied. The icon arrays and the
 * info list share the order of coverTypes, so one position indexes all of them. The "no cover"
 * preview is built from the icon given to setAppIcon and tinted with a color taken from that icon,
 * so setAppIcon must be called before that page is instantiated.
 */
package com.bradaza.appsecurity.fragments.paging;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.utils.SettingsManager;

import android.support.v7.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

public class ShowcasePagerAdapter extends PagerAdapter {
    /**
     * Used to inflate pages, read the theme and resources, and query the settings.
     */
    private Context context;

    // the last entry (0) is "no cover"
    private final int[] coverTypes = new int[]{Cover.COVER_FINGERPRINT, Cover.COVER_CALL, Cover.COVER_ERROR, Cover.COVER_FLAPPY_BIRD,
            Cover.COVER_VOICE, Cover.COVER_WALLPAPER, Cover.COVER_NONE};
    // the tab icons of the same covers, off and on; "no cover" has none
    private final int[] offIcons = {R.drawable.ic_cover_fingerprint_off, R.drawable.ic_cover_phone_off, R.drawable.ic_cover_error_dialog_off,
            R.drawable.ic_cover_flappybird_off, R.drawable.ic_cover_voice_off, R.drawable.ic_cover_wallpaper_off, 0};
    private final int[] onIcons = {R.drawable.ic_cover_fingerprint_on, R.drawable.ic_cover_phone_on, R.drawable.ic_cover_error_dialog_on,
            R.drawable.ic_cover_flappybird_on, R.drawable.ic_cover_voice_on, R.drawable.ic_cover_wallpaper_on, 0};

    /**
     * Position indexes the array directly. The last position gives 0, meaning no icon, and a
     * position outside 0..6 throws.
     */
    public int getOffIconRes(int position) {
        return offIcons[position];
    }

    public int getOnIconRes(int position) {
        return onIcons[position];
    }

    /**
     * Reads the info list rather than coverTypes; both hold the same order.
     */
    public int getCoverType(int position) {
        return mCoverInfoList.get(position).coverType;
    }

    /**
     * Pairs a cover type with whether that cover has not yet been applied.
     */
    private class CoverInfo {
        private boolean newCover;
        private int coverType;
        
        private CoverInfo(int pCoverType, boolean isNew) {
            coverType = pCoverType;
            newCover = isNew;
        }

        public boolean isNewCover() {
            return newCover;
        }

        public int getCoverType() {
            return coverType;
        }
    }

    /**
     * One entry per element of coverTypes, in the same order, filled once by the constructor.
     */
    private final List<CoverInfo> mCoverInfoList;
    /**
     * Cast to BitmapDrawable when the "no cover" page is built, so it must be a non-null bitmap
     * drawable by then.
     */
    private Drawable mAppIcon;
    private String mAppName;

    public void setAppName(String pAppName) {
        mAppName = pAppName;
    }

    public void setAppIcon(Drawable pAppIcon) {
        mAppIcon = pAppIcon;
    }

    /**
     * Linear scan for the first entry whose type matches. For example COVER_CALL gives 1. A type
     * that matches nothing gives the list size, 7, one past the last page.
     */
    public int getCoverIndex(Cover pAppCover) {
        int lIndex = 0;
        for (CoverInfo lCoverInfo : mCoverInfoList) {
            if (lCoverInfo.coverType == pAppCover.getCover()) {
                break;
            }
            lIndex++;
        }
        return lIndex;
    }

    public ShowcasePagerAdapter(Context context) {
        this.context = context;
        mCoverInfoList = new ArrayList<>(coverTypes.length);

        // The loop stops one short of the end so that COVER_NONE, the last entry, is added
        // separately below and is never flagged as new.
        for (int i = 0; i < coverTypes.length - 1; i++) {
            Cover lCover = new Cover(coverTypes[i]);
            // New means the settings have no record of this cover's external package name being
            // applied.
            boolean isNew = !SettingsManager.with(context).hasCoverBeenApplied(lCover.getExternalPackageName());
            CoverInfo lCoverInfo = new CoverInfo(coverTypes[i], isNew);
            mCoverInfoList.add(lCoverInfo);
        }
        // for no cover
        CoverInfo lCoverInfo = new CoverInfo(Cover.COVER_NONE, false);
        mCoverInfoList.add(lCoverInfo);
    }

    @Override
    public int getCount() {
        // Equals the info list size, since the constructor adds one entry per element of
        // coverTypes.
        return coverTypes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Not attached here; the view is added to the collection explicitly before it is returned.
        final View view = inflater.inflate(R.layout.view_showcase_item, collection, false);

        final TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);

        final Cover cover = new Cover(mCoverInfoList.get(position).getCoverType());

        final ImageView preview = (ImageView) view.findViewById(R.id.preview);

        // Null only for types getDrawableForCover does not map, which among coverTypes is
        // COVER_NONE, the "no cover" page.
        Drawable coverDrawable = getDrawableForCover(cover);
        if (coverDrawable != null) {
            preview.setBackgroundDrawable(coverDrawable);
        } else {
            // Reads the theme's colorAccent, falling back to blue. The typed array is recycled in
            // finally, after the color has been copied into a final local for the callback.
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
            try {
                final int accentColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.blue));
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mAppIcon;
                // Palette generation runs asynchronously, so this page's preview is set after
                // instantiateItem has already returned the page.
                Palette.from(bitmapDrawable.getBitmap()).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {

                        Drawable foreground = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_no_cover_fg);
                        DrawableCompat.setTint(foreground, palette.getVibrantColor(accentColor));
                        Drawable background = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_no_cover_bg);
                        // Layer order is background, tinted foreground, then the app icon on top
                        // at index 2.
                        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                                background,
                                foreground,
                                mAppIcon
                        });
                        int margin = context.getResources().getDimensionPixelOffset(R.dimen.cover_preview_app_icon_margin);
                        // Centers the icon horizontally and pins it a margin below the top,
                        // keeping its intrinsic size. With a 200×200 background, a 48×48 icon and
                        // a 16 margin, the insets are left 76, top 16, right 76 and bottom 136:
                        // 76+48+76 and 16+48+136 both make 200.
                        layerDrawable.setLayerInset(2,
                                background.getIntrinsicWidth() / 2 - mAppIcon.getIntrinsicWidth() / 2,
                                margin,
                                background.getIntrinsicWidth() / 2 - mAppIcon.getIntrinsicWidth() / 2,
                                background.getIntrinsicHeight() - margin - mAppIcon.getIntrinsicHeight());

                        preview.setBackgroundDrawable(layerDrawable);
                    }
                });
            } finally {
                typedArray.recycle();
            }
        }

        title.setText(cover.toString(context));
        description.setText(cover.getDescription(context));
        // Added at index 0, and removed again in destroyItem by the same view reference.
        collection.addView(view, 0);
        return view;
    }

    /**
     * Maps six cover types to fixed preview drawables. Any other type, including COVER_NONE,
     * returns null, which sends instantiateItem to the generated preview.
     */
    private Drawable getDrawableForCover(Cover cover) {
        Drawable drawable = null;
        if (cover.getCover() == Cover.COVER_CALL) {
            drawable = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_phone);
        } else if (cover.getCover() == Cover.COVER_ERROR) {
            drawable = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_error);
        } else if (cover.getCover() == Cover.COVER_FINGERPRINT) {
            drawable = ContextCompat.getDrawable(context, R.drawable.img_cover_touchid);
        } else if (cover.getCover() == Cover.COVER_VOICE) {
            drawable = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_voicerecognition);
        } else if (cover.getCover() == Cover.COVER_FLAPPY_BIRD) {
            drawable = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_flappybird);
        } else if (cover.getCover() == Cover.COVER_WALLPAPER) {
            drawable = ContextCompat.getDrawable(context, R.drawable.pw_img_cover_wallpaper);
        }
        return drawable;
    }

    private void applyColor(Drawable pAppIconDrawable, final ImageView pActiveDots) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        try {
            final int accentColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.blue));
            BitmapDrawable bitmapDrawable = (BitmapDrawable) pAppIconDrawable;
            Palette.from(bitmapDrawable.getBitmap()).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    pActiveDots.setColorFilter(palette.getVibrantColor(accentColor));
                }
            });
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }


}
