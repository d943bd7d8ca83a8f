/*
 * Wraps the library pattern grid with a status line, an icon and a forgot-passcode link, all
 * inflated from one layout. Every constructor calls init, which reads the pattern style, builds
 * the default, selected, error and optional background dot drawables and passes them to
 * overrideDots, so a BitmapProvider exists before any setStatus call. Callers drive feedback
 * through setStatus, which swaps the provider's default dot between the normal and error drawable,
 * sets the message and counts wrong attempts toward showing the link. Alternatively, ownDots plus
 * setDotFor installs a per-dot provider; each later overrideDots or ownDots call replaces the
 * provider set before it.
 */
package com.bradaza.appsecurity.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eftimoff.patternview.BitmapProvider;
import com.eftimoff.patternview.LineInfo;
import com.eftimoff.patternview.PatternView;
import com.bradaza.appsecurity.core.InputStatus;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.core.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PatternPadInput extends FrameLayout implements PatternView.OnPatternCellAddedListener, PatternView.OnPatternStartListener {

    private static final Logger logger = Logger.with(PatternPadInput.class);
    private static final long WRONG_HIDE_DELAY_TIME = TimeUnit.SECONDS.toMillis(1);
    /**
     * This is a public static, so changing it affects every instance. With mErrorNumber starting
     * at 1 and this value at 3, the link appears on the third wrong pattern.
     */
    public static int NUMBER_OF_ERROR_BEFORE_SHOW_FORGOT = 3;
    protected PatView patternView;
    protected TextView statusText;
    private Listener mListener;
    private Drawable defaultBitmap;
    private Drawable errorBitmap;
    private ImageView iconView;

    /**
     * Set by setTextStatusColor; once true, setStatus stops forcing the forgot link to red so the
     * caller's color is kept.
     */
    private boolean mOverrideStatusText;
    private int mErrorNumber = 1/*Because we show forgot after passing password more thatn NUMBER_OF_ERROR_BEFORE_SHOW_FORGOT times*/;

    private TextView forgotPasscode;
    private boolean mDotsOverriden;
    private BitmapProvider mBitmapProvider;
    private int mStatus = InputStatus.STATUS_NONE;
    private boolean supportForgotPassword;
    private Handler mUIHandler = new Handler();
    private boolean mSupportsHelp = true;
    /**
     * Flag to determine if haptic feedback is enabled.
     * Null means that user does not set it explicitly
     */
    private Boolean hapticFeedbackEnabled;
    private int defaultBitmapSize;

    public PatternPadInput(Context context) {
        super(context);
        init(null, 0);
    }

    public PatternPadInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PatternPadInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public void setSupportsHelp(boolean pSupportsHelp) {
        mSupportsHelp = pSupportsHelp;
    }

    public void enableHapticFeedback(Boolean value) {
        this.hapticFeedbackEnabled = value;
    }

    public void setActiveOverlay(Drawable pBitmap) {
        patternView.setActiveOverlay(pBitmap);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // The layout must contain pattern_view, status_text, icon and forgot, and also the wrapper
        // ids used by updatePaddings, because the lookups below assume they exist.
        inflate(getContext(), R.layout.view_pattern_pad_input, this);
        int patternViewStyleId = R.style.DefaultPatternViewStyle;
        defaultBitmapSize = getResources().getDimensionPixelSize(R.dimen.pad_dot_size);
        // Without XML attributes, the default pattern style is used as is.
        if (attrs != null) {
            TypedArray padAttributes = getContext()
                    .obtainStyledAttributes(attrs, R.styleable.PatternPadInput, defStyleAttr, R.style.DefaultPatternPadInputStyle);
            patternViewStyleId = padAttributes.getResourceId(R.styleable.PatternPadInput_patternViewStyle, R.style.DefaultPatternViewStyle);
            padAttributes.recycle();
        }
        patternView = (PatView) findViewById(R.id.pattern_view);
        //disable the pattern view's own tactile feedback
        patternView.setTactileFeedbackEnabled(false);
        patternView.setOverridePath(false);
        statusText = (TextView) findViewById(R.id.status_text);
        iconView = (ImageView) findViewById(R.id.icon);
        patternView.setOnPatternStartListener(this);
        patternView.setOnPatternCellAddedListener(this);
        patternView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks ancestors such as a scrolling container not to intercept the drag.
                // Returning false lets the pattern view still handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        forgotPasscode = (TextView) findViewById(R.id.forgot);
        forgotPasscode.setText(Html.fromHtml(getResources().getString(R.string.forgot_passcode)));
        forgotPasscode.setVisibility(GONE);
        forgotPasscode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pView) {
                // mListener is not checked here, so setListener must be called before the link can
                // become visible.
                mListener.onForgotPassword();
            }
        });
        //read pattern view style attributes, falling back to default drawables
        TypedArray viewAttributes = getContext().obtainStyledAttributes(patternViewStyleId, R.styleable.PatternView);
        // The list order is fixed because overrideDots reads it by index: 0 default, 1 selected, 2
        // error, 3 optional background. The active overlay is not part of the list and is applied
        // directly instead.
        List<Drawable> drawables = new ArrayList<Drawable>();
        Drawable drawable = viewAttributes.getDrawable(R.styleable.PatternView_dotDefault);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.pattern_default);
        }
        drawables.add(drawable);
        drawable = viewAttributes.getDrawable(R.styleable.PatternView_dotActiveOverlay);
        if (drawable != null) {
            patternView.setActiveOverlay(drawable);
        }
        drawable = viewAttributes.getDrawable(R.styleable.PatternView_dotSelected);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.pattern_circle_active);
        }
        drawables.add(drawable);
        drawable = viewAttributes.getDrawable(R.styleable.PatternView_dotError);
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.pattern_circle_error);
        }
        drawables.add(drawable);
        drawable = viewAttributes.getDrawable(R.styleable.PatternView_dotBackground);
        if (drawable != null) {
            drawables.add(drawable);
        }
        int defaultLineColor = ContextCompat.getColor(getContext(), R.color.path_color);
        int lineColor = viewAttributes.getColor(R.styleable.PatternView_pathColor, defaultLineColor);
        int defaultPathWidth = getResources().getDimensionPixelOffset(R.dimen.path_size);
        int pathWidth = viewAttributes.getDimensionPixelOffset(R.styleable.PatternView_pathWidth, defaultPathWidth);
        viewAttributes.recycle();
        // Installs the provider and path style from the values gathered above, drawing the line in
        // front of the dots.
        overrideDots(drawables, true, false, lineColor, pathWidth);
    }

    public String getPatternString() {
        return patternView.getPatternString();
    }

    public int getPatternLegth() {
        return patternView.getPattern().size();
    }

    public void clearPattern() {
        patternView.clearPattern();
    }

    public void clearPattern(int delay) {
        patternView.clearPattern(delay);
    }

    /**
     * Currently does nothing.
     */
    public void setColorAccentFromDrawable(Drawable drawable, int defaultColor) {
    }

    private void applyAccentColor(int defaultColor) {
    }

    /**
     * Cases that only set text leave the dots as they are. Only STATUS_NONE and STATUS_WRONG_PIN
     * swap the default dot drawable and reapply the provider.
     */
    public void setStatus(int status) {
        String message = "";
        switch (status) {
            case InputStatus.STATUS_NONE:
                message = "";
                mBitmapProvider.setDefaultBitmap(defaultBitmap);
                updateBitmaps();
                patternView.setDisplayMode(PatternView.DisplayMode.Correct);
                break;
            case InputStatus.STATUS_NEW_PIN:
                message = getContext().getString(R.string.connect_4_dots);
                break;
            case InputStatus.STATUS_WRONG_PIN:
                message = getContext().getString(R.string.wrong_pattern);
                // Using errorBitmap as the default turns every unselected dot into the error
                // drawable until STATUS_NONE restores defaultBitmap.
                mBitmapProvider.setDefaultBitmap(errorBitmap);
                updateBitmaps();
                patternView.clearPattern();
                //show forgot passcode button after enough wrong attempts, if supported
                if (supportForgotPassword && mErrorNumber >= NUMBER_OF_ERROR_BEFORE_SHOW_FORGOT) {
                    if (!mOverrideStatusText) {
                        forgotPasscode.setTextColor(getResources().getColor(R.color.red));
                    }
                    forgotPasscode.setVisibility(VISIBLE);
                }
                mErrorNumber++;
                break;
            case InputStatus.STATUS_HOVER:
                message = getContext().getString(R.string.lift_to_begin);
                break;
            case InputStatus.STATUS_NOMATCH_PIN:
                message = getContext().getString(R.string.pattern_nomatch);
                break;
            case InputStatus.STATUS_REENTER_PIN:
                message = getContext().getString(R.string.reenter_pattern);
                break;
            default:
                message = "";
                break;
        }
        mStatus = status;
        // An empty message, from STATUS_NONE or an unknown status, hides the line instead of
        // leaving an empty gap.
        statusText.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        statusText.setText(message);
    }

    @Override
    public void onPatternStart() {
        if (mSupportsHelp) {
            //show help text while the pattern is being drawn
            setStatus(InputStatus.STATUS_HOVER);
        } else {
            //change icon and status text to default mode
            setStatus(InputStatus.STATUS_NONE);
        }
    }

    public void setOnPatternDetectedListener(PatternView.OnPatternDetectedListener listener) {
        logger.info("Setting pattern detected listener");
        patternView.setOnPatternDetectedListener(listener);
    }

    @Override
    public void onPatternCellAdded() {
        // null leaves the choice to the system and view haptic settings. true vibrates even when
        // both are off. false gives no vibration at all.
        if (hapticFeedbackEnabled == null) {
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        } else if (hapticFeedbackEnabled) {
            this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING |
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    public void setListener(Listener pListener) {
        mListener = pListener;
    }

    public void setSupportForgotPassword(boolean pSupportForgotPassword) {
        this.supportForgotPassword = pSupportForgotPassword;
    }

    public void applyColor(int pColor) {
        patternView.applyColor(pColor, PatternView.ApplyColorType.ALL, true, pColor);
    }

    private int lineColor(int pColor) {
        return Color.argb(77, Color.red(pColor), Color.green(pColor), Color.blue(pColor));
    }

    public void setIcon(Drawable pImageDrawable) {
        iconView.setImageDrawable(pImageDrawable);
    }

    /**
     * Only has an effect once init has found statusText. It colors the forgot link too and marks
     * both colors as caller-owned.
     */
    public void setTextStatusColor(int pNumbersColor) {
        if (statusText != null) {
            mOverrideStatusText = true;
            forgotPasscode.setTextColor(pNumbersColor);
            statusText.setTextColor(pNumbersColor);
        }
    }

    public void setStatusBackground(Drawable drawable) {
        statusText.setBackgroundDrawable(drawable);
        // Visibility is checked again so that a new background never shows on an empty status
        // line.
        statusText.setVisibility(TextUtils.isEmpty(statusText.getText()) ? GONE : VISIBLE);
    }

    public void setDrawLineBehind(boolean pDrawLineBehind) {
        patternView.setDrawLineBehind(pDrawLineBehind);
    }

    /**
     * pDrawables needs at least two entries. A missing error entry falls back to the default
     * drawable, and the background is applied only when a fourth entry exists. Each call builds a
     * new provider, which drops any per-dot setup from ownDots.
     */
    public void overrideDots(List<Drawable> pDrawables, boolean overrideLine, boolean drawLineBehind, int lineColor, float lineWidth) {
        mDotsOverriden = true;
        mBitmapProvider = new BitmapProvider(getContext(), patternView);
        Context context = getContext();
        // The dot size comes from the same dimension as the field, so both dot axes get that pixel
        // size.
        int defaultBitmapSize = context.getResources().getDimensionPixelSize(R.dimen.pad_dot_size);
        defaultBitmap = pDrawables.get(0);
        mBitmapProvider.setDefaultBitmap(defaultBitmap);
        mBitmapProvider.setSelectedBitmap(pDrawables.get(1));
        mBitmapProvider.setDefaultBitmapSize(defaultBitmapSize, defaultBitmapSize);
        if (pDrawables.size() >= 3) {
            errorBitmap = pDrawables.get(2);
        } else {
            errorBitmap = defaultBitmap;
        }
        mBitmapProvider.setErrorBitmap(errorBitmap);
        if (pDrawables.size() >= 4) {
            Drawable backgroundBitmap = pDrawables.get(3);
            mBitmapProvider.setBackgroundBitmap(backgroundBitmap);
        }
        patternView.setBitmapProvider(mBitmapProvider);
        if (overrideLine) {
            patternView.setDrawLineBehind(drawLineBehind);
            patternView.setOverridePath(true);
            patternView.setPathColor(lineColor);
            patternView.setPathRadius(lineWidth);
        }
    }

    public void startAnimateDots() {
        patternView.startAnimateDots();
    }

    public void setConnectorDrawable(Drawable pConnectorDrawable, boolean pOverrideLine, boolean pConnectorBack) {
        // Nothing changes unless pOverrideLine is true. A null drawable keeps whatever LineInfo
        // was set before.
        if (pOverrideLine) {
            patternView.setDrawLineBehind(pConnectorBack);
            if (pConnectorDrawable != null) {
                patternView.setLineInfo(new LineInfo(pConnectorDrawable));
            }
        }
    }

    /**
     * Starts with no dot drawables. Each dot has to be filled through setDotFor afterwards.
     */
    public void ownDots(boolean overrideLine, boolean drawLineBehind, int lineColor, float lineWidth, BitmapProvider.AnimationType animationType) {
        mDotsOverriden = true;
        mBitmapProvider = new MultipleBitmapProvider(getContext(), patternView);
        mBitmapProvider.setAnimationType(animationType);
        patternView.setBitmapProvider(mBitmapProvider);
        if (overrideLine) {
            patternView.setDrawLineBehind(drawLineBehind);
            patternView.setOverridePath(overrideLine);
            patternView.setPathColor(lineColor);
            patternView.setPathRadius(lineWidth);
        }
    }

    /**
     * Does nothing unless ownDots installed the provider. pI is 1-based and becomes key pI - 1,
     * which the provider matches against pX * 3 + pY. For example, pI 5 gives key 4, which is pX
     * 1, pY 1.
     */
    public void setDotFor(Drawable pActive, Drawable notActive, int pI) {
        if (mBitmapProvider instanceof MultipleBitmapProvider) {
            MultipleBitmapProvider provider = (MultipleBitmapProvider) mBitmapProvider;
            provider.setActive(pActive, pI - 1);
            provider.setNotActive(notActive, pI - 1);
        }
    }

    /**
     * Handing the current provider back to the view is what makes it pick up a changed default
     * bitmap.
     */
    public void updateBitmaps() {
        patternView.setBitmapProvider(mBitmapProvider);
    }

    public void setVerticalSpacing(int pVerticalSpacing) {
        patternView.setVerticalSpacing(pVerticalSpacing);
    }

    public void setHorizontalSpacing(int pHorizontalSpacing) {
        patternView.setHorizontalSpacing(pHorizontalSpacing);
    }

    public void updatePaddings(int statusPadding, int iconPadding, int patternPadding) {
        // Only the top padding of each wrapper changes; left, right and bottom are kept.
        updateTopPadding(findViewById(R.id.app_icon_wrapper), iconPadding);
        updateTopPadding(findViewById(R.id.status_text_wrapper), statusPadding);
        updateTopPadding(findViewById(R.id.pattern_view_wrapper), patternPadding);
    }

    private void updateTopPadding(View pView, int pPadding) {
        pView.setPadding(pView.getPaddingLeft(), pPadding, pView.getPaddingRight(), pView.getPaddingBottom());
    }

    public interface Listener {
        void onForgotPassword();
    }

    /**
     * Holds one drawable per dot in two sparse arrays keyed by pX * 3 + pY, one for unselected
     * dots and one for selected dots.
     */
    private class MultipleBitmapProvider extends BitmapProvider {
        private SparseArray<Drawable> mActives = new SparseArray<Drawable>();
        private SparseArray<Drawable> mNotActives = new SparseArray<Drawable>();

        public MultipleBitmapProvider(Context pContext, View view) {
            super(pContext, view);
        }

        public void setNotActive(Drawable pBitmap, int pI) {
            // The replaced drawable is detached and unscheduled from both the view and the
            // provider so its animation stops. A null pBitmap is stored, which clears that dot.
            Drawable old = mNotActives.get(pI);
            if (old != null) {
                old.setCallback(null);
                view.unscheduleDrawable(old);
                unscheduleDrawable(old);
            }
            if (pBitmap != null) {
                pBitmap.setCallback(view);
            }
            mNotActives.put(pI, pBitmap);
        }

        public void setActive(Drawable pActive, int pI) {
            // Unlike setNotActive, a null here is ignored, so an active drawable cannot be cleared
            // once set.
            if (pActive != null) {
                Drawable old = mActives.get(pI);
                if (old != null) {
                    old.setCallback(null);
                    view.unscheduleDrawable(old);
                    unscheduleDrawable(old);
                }
                pActive.setCallback(view);
                mActives.put(pI, pActive);
            }
        }

        @Override
        public Drawable getDefaultBitmapFor(int pX, int pY) {
            Drawable result = mNotActives.get(pX * 3 + pY);
            if (result != null && result.isStateful()) {
                // The same drawable may have been put into the pressed state by
                // getSelectedBitmapFor, so it is reset to the empty state every time.
                result.setState(new int[0]);
            }
            return result;
        }

        @Override
        public Drawable getSelectedBitmapFor(int pX, int pY) {
            Drawable drawable;
            // When no active drawables are registered at all, the unselected drawable is reused in
            // its pressed state. Once any active drawable exists, a dot without one returns null.
            if (mActives.size() == 0) {
                drawable = mNotActives.get(pX * 3 + pY);
                if (drawable != null && drawable.isStateful()) {
                    drawable.setState(new int[]{android.R.attr.state_pressed});
                }
            } else {
                drawable = mActives.get(pX * 3 + pY);
            }
            return drawable;
        }

        @Override
        public boolean contains(Drawable drawable) {
            boolean isActive = mActives.indexOfValue(drawable) != -1;
            boolean isUnactive = mNotActives.indexOfValue(drawable) != -1;
            // null is never reported as contained, even if a map holds null values.
            return drawable != null && (isActive || isUnactive || super.contains(drawable));
        }

        @Override
        public void startAnimation() {
            if (animationType == AnimationType.RANDOM) {
                // Iterates by position and reads each key, because the keys are arbitrary dot
                // indices rather than 0 to size - 1. Only the RANDOM animation type animates
                // anything.
                for (int i = 0; i < mNotActives.size(); i++) {
                    int key = mNotActives.keyAt(i);
                    handleAnimation(mNotActives.get(key));
                }
            }
        }


    }
}
