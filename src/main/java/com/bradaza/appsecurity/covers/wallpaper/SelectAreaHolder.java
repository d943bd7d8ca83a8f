/*
 * A wallpaper cover view made of an image with a 3x3 grid of tappable squares over it. Tapping the
 * same square three times in a row counts as a choice. In ENTER mode the choice marks the square
 * selected and reports its position to the AreaListener. In VALIDATE mode the choice is compared
 * with the row and column taken from the Cover. The CoverListener and AreaListener then receive
 * success or failure. setCover switches the view to validation and loads the stored wallpaper
 * file.
 */
package com.bradaza.appsecurity.covers.wallpaper;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradaza.appsecurity.R;
import com.bradaza.appsecurity.core.auth.Cover;
import com.bradaza.appsecurity.core.view.cover.CoverController;
import com.bradaza.appsecurity.core.view.cover.CoverListener;
import com.bradaza.appsecurity.core.view.cover.ICoverView;
import com.bradaza.appsecurity.covers.DisplayHelper;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

public class SelectAreaHolder extends RelativeLayout implements CoverController, ICoverView {

    @Bind(R.id.image_preview)
    ImageView mImageView;

    @Bind(R.id.square_holder)
    View mSquareHolder;

    @Bind({R.id.div_1, R.id.div_2, R.id.div_3, R.id.div_4, R.id.div_5, R.id.div_6, R.id.div_7, R.id.div_8})
    List<View> mDivs = new LinkedList<View>();

    private AreaListener mAreaListener;

    /**
     * Counts consecutive taps on mClickView and drops back to 0 when a different square is tapped.
     */
    private int mClickCount = 0;
    private View mClickView;
    private WallpaperCover mWallpaperCover;
    private MODE mMODE = MODE.ENTER;
    /**
     * Expected square for VALIDATE mode; -1 from WallpaperCover means no square can match.
     */
    private int mValidateRow;
    private int mValidateColumn;

    private CoverListener mCoverListener;

    enum MODE {
        ENTER, VALIDATE;
    }


    public SelectAreaHolder(Context context) {
        super(context);
        init();
    }

    public SelectAreaHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectAreaHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SelectAreaHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setMODE(MODE pMODE) {
        mMODE = pMODE;
        updateMode();
    }

    /**
     * Note the argument order is column, then row. The tap count is reset and any highlighted
     * square is unselected, so a validation attempt always starts from zero taps.
     */
    public void setValidate(int pColumn, int pRow) {
        setMODE(MODE.VALIDATE);
        mValidateColumn = pColumn;
        mValidateRow = pRow;
        mClickCount = 0;
        if (mClickView != null) {
            mClickView.setSelected(false);
        }
    }

    private void updateMode() {
        // mSquareHolder is null until ButterKnife binds, so calls made before init finishes change
        // nothing.
        if (mSquareHolder != null) {
            switch (mMODE) {
                case ENTER:
                    // Dividers show in ENTER mode and are hidden in VALIDATE mode, so the grid
                    // only shows while a square is being chosen.
                    setDivs(View.VISIBLE);
                    break;
                case VALIDATE:
                    setDivs(View.GONE);
                    break;
            }
        }
    }

    private void setDivs(int pVisible) {
        for (View lView : mDivs) {
            lView.setVisibility(pVisible);
        }
    }

    public void clear() {
        setMODE(MODE.ENTER);
        mImageView.setImageDrawable(null);
    }

    public interface AreaListener {
        void onClick();

        void onAreaReset();

        void onAreaSelected(int x, int y);

        void onAreaValidateSuccess();

        void onAreaValidateError();
    }

    public void setAreaListener(AreaListener pAreaListener) {
        mAreaListener = pAreaListener;
    }

    @OnClick({
            R.id.square_1_1,
            R.id.square_1_2,
            R.id.square_1_3,
            R.id.square_2_1,
            R.id.square_2_2,
            R.id.square_2_3,
            R.id.square_3_1,
            R.id.square_3_2,
            R.id.square_3_3
    })
    public void onSquareClick(View pView) {
        if (mAreaListener != null) {
            mAreaListener.onClick();
        }

        // Tapping a new square restarts the count and removes the old square's highlight.
        if (mClickView == null || mClickView.getId() != pView.getId()) {
            mClickCount = 0;
            if (mAreaListener != null) {
                mAreaListener.onAreaReset();
            }
            if (mClickView != null) {
                mClickView.setSelected(false);
            }
        }

        ++mClickCount;
        mClickView = pView;
        // In ENTER mode the count is never reset here, so a fourth or fifth tap on the same square
        // reports the selection again.
        if (mClickCount >= 3) {
            if(MODE.ENTER.equals(mMODE)) {
                mClickView.setSelected(true);
            }
            if (mAreaListener != null || mCoverListener != null) {
                // The tag must read "row_column". For example, "2_3" gives row 2 and column 3. A
                // tag without "_" or with a non-numeric part throws.
                String[] lRowColumn = pView.getTag().toString().split("_");
                int lRow = Integer.parseInt(lRowColumn[0]);
                int lColumn = Integer.parseInt(lRowColumn[1]);
                if(MODE.ENTER.equals(mMODE)){
                    if(mAreaListener != null) {
                        // Reported as (x, y) = (column, row). Tapping square "1_2" three times
                        // calls onAreaSelected(2, 1).
                        mAreaListener.onAreaSelected(lColumn, lRow);
                    }
                } else {
                    if(lRow == mValidateRow && lColumn == mValidateColumn){
                        // In VALIDATE mode every third tap ends an attempt and resets the count,
                        // whatever the result.
                        mClickCount = 0;
                        if(mCoverListener != null) {
                            mCoverListener.onCoverUnlockSuccess();
                        }
                        if(mAreaListener != null) {
                            mAreaListener.onAreaValidateSuccess();
                        }
                    } else {
                        mClickCount = 0;
                        if(mCoverListener != null) {
                            mCoverListener.onCoverUnlockFailure();
                        }
                        if(mAreaListener != null) {
                            mAreaListener.onAreaValidateError();
                        }
                    }
                }
            }
        }
    }

    private void init() {
        // Binding has to follow inflation so the ids exist, and updateMode has to follow binding
        // so that mSquareHolder and mDivs are set.
        inflate(getContext(), R.layout.view_select_area_holder, this);
        ButterKnife.bind(this, this);
        updateMode();
    }

    public void load(Uri pUri, int pScreenWidth, int pScreenHeight) {
        Picasso.with(getContext())
                .load("file://" + pUri)
                .into(mImageView);
    }

    @Override
    public void setCover(Cover pCover) {
        // A null Cover leaves the view unchanged. Otherwise validation and the wallpaper image
        // both come from the cover's options.
        mWallpaperCover = WallpaperCover.wrap(pCover);
        if (mWallpaperCover != null) {
            setValidate(mWallpaperCover.getColumn(), mWallpaperCover.getRow());
            load(Uri.parse(mWallpaperCover.getFilePath()), DisplayHelper.getScreenWidth(getContext()), DisplayHelper.getScreenHeight(getContext()));
        }
    }

    @Override
    public boolean isMenuWhite() {
        // Always true for this cover.
        return true;
    }

    @Override
    public void setListener(CoverListener pListener) {
        mCoverListener = pListener;
    }

    @Override
    public void setAppId(String appId) {

    }

    @Override
    public void show() {

    }

    @Override
    public void showHint() {

    }

    @Override
    public void hideHint() {

    }

    @Override
    public void permissionGranted(int pPermissions) {

    }
}
