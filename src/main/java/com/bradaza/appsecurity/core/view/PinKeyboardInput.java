/*
 * Draws a four-digit PIN pad whose ten digit keys and backspace all feed onClick, which grows or
 * trims inputText and passes its length to setDigitsEntered. setDigitsEntered repaints the four
 * dots and, at four digits, posts the PIN to the InputListener after 300 ms. setStatus keeps a
 * shared error flag that switches dots, hints and the backspace tint to the error color, and
 * setError builds on it. The dot, hint and backspace color setters only store a value, which shows
 * on the next redraw through applyAccentColor or a key press. Repeated setError(true) calls can
 * reveal a forgot-passcode link that calls onForgotPassword.
 */
package com.bradaza.appsecurity.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradaza.appsecurity.core.InputStatus;
import com.bradaza.appsecurity.core.Logger;
import com.bradaza.appsecurity.core.R;

import java.util.ArrayList;
import java.util.List;

public class PinKeyboardInput extends FrameLayout {

    /**
     * Both callbacks run on the main thread: onPinEntered is posted on the main looper 300 ms
     * after the fourth digit, and onForgotPassword runs from the link's click.
     */
    public interface InputListener {
        public void onPinEntered(String pin);

        public void onForgotPassword();
    }

    private static final Logger logger = Logger.with(PinKeyboardInput.class);

    /**
     * Public and not final, so changing it affects every instance. setError compares it with
     * mErrorNumber, which starts at 1, so the value 3 reveals the link on the third error.
     */
    public static int NUMBER_OF_ERROR_BEFORE_SHOW_FORGOT = 3;

    private InputListener listener;
    private int normalColor;
    private int errorColor;
    private int alphaColor;
    private int selectedColor;
    private int backspaceTintColor;
    private boolean tintableBackspace;
    /**
     * Set only by setStatus, and true only for STATUS_WRONG_PIN; while true, every redraw paints
     * dots, hints and the backspace tint in errorColor.
     */
    private boolean error;
    protected TextView statusText;
    protected ImageView backspaceButton;
    private Drawable mNotSelectedPin;
    private Drawable mSelectedPin;
    /**
     * Pixel size of each dot; 0 means the 10dp default is computed on each redraw.
     */
    private int mPinSize;
    private TextView forgotPasscode;
    private int pinsPadding;
    /**
     * Incremented after each setError(true) check; nothing in this class resets it, so once the
     * threshold is reached every later error shows the link again.
     */
    private int mErrorNumber = 1;
    /**
     * Index i is the dot for the i-th digit; setDigitsEntered indexes positions 0 to 3, so this
     * must hold exactly four views.
     */
    private List<ImageView> dotsList = new ArrayList<>();
    private List<TextView> hintsList = new ArrayList<>();
    private List<TextView> numbersList = new ArrayList<>();
    private boolean supportForgotPassword;
    /**
     * Set by setTextStatusColor; while true, setError leaves the status text color alone.
     */
    private boolean mStatusTextOverrided;

    /**
     * Three states: null keeps the platform's haptic settings, TRUE forces feedback past global
     * and view settings, FALSE gives no key feedback.
     */
    private Boolean hapticFeedbackEnabled;

    public void enableHapticFeedback(Boolean hapticFeedbackEnabled) {
        this.hapticFeedbackEnabled = hapticFeedbackEnabled;
    }

    public PinKeyboardInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        final TypedArray a;
        // Without XML attributes the default style is read directly; the array is recycled in
        // finally so it is released even if init throws.
        if (attrs != null) {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.PinKeyboardInput, defStyleAttr, R.style.PinKeyboardInputStyle);
        } else {
            a = getContext().obtainStyledAttributes(R.style.PinKeyboardInputStyle, R.styleable.PinKeyboardInput);
        }
        try {
            init(a);
        } finally {
            a.recycle();
        }
    }

    public PinKeyboardInput(Context context) {
        this(context, null);
    }

    public PinKeyboardInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(TypedArray a) {
        // Inflating must come first because every lookup below searches this layout. setNumTouch
        // can read mResIds because field initializers have already run when the constructor body
        // starts.
        inflate(getContext(), R.layout.view_pin_keyboard_input, this);
        setClickable(true);
        backspaceButton = (ImageView) findViewById(R.id.backspace_image);
        statusText = (TextView) findViewById(R.id.status_text);
        setNumTouch();

        // Every color starts as the same blue, so a view with no setters calls draws one
        // consistent palette, with red for errors.
        normalColor = getContext().getResources().getColor(R.color.blue);
        selectedColor = normalColor;
        alphaColor = normalColor;
        backspaceTintColor = normalColor;
        errorColor = getContext().getResources().getColor(R.color.red);

        dotsList.add((ImageView) findViewById(R.id.circle_zero));
        dotsList.add((ImageView) findViewById(R.id.circle_one));
        dotsList.add((ImageView) findViewById(R.id.circle_two));
        dotsList.add((ImageView) findViewById(R.id.circle_three));

        // Runs only after all four dots are in dotsList, because updatePinsPadding walks that
        // list; called earlier, it would position nothing.
        int pinsPadding = getResources().getDimensionPixelSize(R.dimen.pin_pins_padding);
        setPinsPadding(pinsPadding);

        hintsList.add((TextView) findViewById(R.id.hint_0));
        hintsList.add((TextView) findViewById(R.id.hint_1));
        hintsList.add((TextView) findViewById(R.id.hint_2));
        hintsList.add((TextView) findViewById(R.id.hint_3));
        hintsList.add((TextView) findViewById(R.id.hint_4));
        hintsList.add((TextView) findViewById(R.id.hint_5));
        hintsList.add((TextView) findViewById(R.id.hint_6));
        hintsList.add((TextView) findViewById(R.id.hint_7));
        hintsList.add((TextView) findViewById(R.id.hint_8));

        numbersList.add((TextView) findViewById(R.id.number_0));
        numbersList.add((TextView) findViewById(R.id.number_1));
        numbersList.add((TextView) findViewById(R.id.number_2));
        numbersList.add((TextView) findViewById(R.id.number_3));
        numbersList.add((TextView) findViewById(R.id.number_4));
        numbersList.add((TextView) findViewById(R.id.number_5));
        numbersList.add((TextView) findViewById(R.id.number_6));
        numbersList.add((TextView) findViewById(R.id.number_7));
        numbersList.add((TextView) findViewById(R.id.number_8));
        numbersList.add((TextView) findViewById(R.id.number_9));

        forgotPasscode = (TextView)findViewById(R.id.forgot);
        forgotPasscode.setText(Html.fromHtml(getResources().getString(R.string.forgot_passcode)));
        forgotPasscode.setVisibility(View.GONE);
        // setListener must be called before the link can be tapped; with a null listener this
        // click throws NullPointerException.
        forgotPasscode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View pView) {
                listener.onForgotPassword();
            }
        });


    }

    public void setPinsPadding(int pinsPadding) {
        this.pinsPadding = pinsPadding;
        updatePinsPadding();
    }

    /**
     * The multiplier is the dot's position, and leftMargin = (pinsPadding + width) * position.
     * Example: padding 8px and width 20px give circle_two 56px, circle_three 84px and circle_zero
     * 0. Each dot's layout params must be MarginLayoutParams or the cast throws.
     */
    private void updatePinsPadding() {
        int mul;
        for (ImageView dot : dotsList) {
            if (dot.getId() == R.id.circle_one) {
                mul = 1;
            } else if (dot.getId() == R.id.circle_two) {
                mul = 2;
            } else if (dot.getId() == R.id.circle_three) {
                mul = 3;
            } else {
                mul = 0;
            }

            final ViewGroup.MarginLayoutParams params = (MarginLayoutParams) dot.getLayoutParams();
            params.leftMargin =  (pinsPadding + params.width)  * mul;
            dot.setLayoutParams(params);
        }
    }

    private void setNumTouch() {
        OnTouchListener lOnTouchListener = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return PinKeyboardInput.this.onTouch(v, event);
            }
        };
        OnClickListener lOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PinKeyboardInput.this.onClick(v);
            }
        };

        // Digits and backspace alike forward clicks to onClick, which tells the keys apart by id.
        for (int i = 0; i < mResIds.length; i++) {
            final View v = findViewById(mResIds[i]);
            v.setOnClickListener(lOnClickListener);
        }
    }

    /**
     * Order matters: indices 0 to 9 are digit keys 0 to 9 and index 10 is backspace; updateNumbers
     * uses the same indices to pick each key's background.
     */
    private int[] mResIds = new int[]{R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4
            , R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9, R.id.backspace};

    /**
     * ACTION_DOWN shows the hover circle, and ACTION_UP removes it and counts as a click.
     * Returning true consumes each event so the view keeps receiving the gesture.
     */
    protected boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.hover_circle_drawable));
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            view.setBackgroundDrawable(null);
            onClick(view);
        }
        return true;
    }

    private Handler mUIHandler = new Handler();

    protected void onClick(View source) {
        if (hapticFeedbackEnabled == null) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        } else if (hapticFeedbackEnabled) {

            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }

        // With four digits held, any digit key only empties the input and redraws, dropping the
        // pressed digit, while backspace still trims. Example: from "1234", pressing 5 leaves ""
        // with no dots filled, and backspace leaves "123".
        boolean isEnded = inputText.length() == 4;
        if (isEnded && source.getId() != R.id.backspace) {
            clear();
        } else {
            // A non-empty status means a message such as wrong passcode is shown; resetting to
            // STATUS_NONE clears the error flag so the redraw uses normal colors again.
            if (!TextUtils.isEmpty(statusText.getText())) {
                setStatus(InputStatus.STATUS_NONE);
                applyAccentColor();
            }

            boolean backspace = false;
            int id = source.getId();
            if (id == R.id.num_0) {
                inputText += "0";
            } else if (id == R.id.num_1) {
                inputText += "1";
            } else if (id == R.id.num_2) {
                inputText += "2";
            } else if (id == R.id.num_3) {
                inputText += "3";
            } else if (id == R.id.num_4) {
                inputText += "4";
            } else if (id == R.id.num_5) {
                inputText += "5";
            } else if (id == R.id.num_6) {
                inputText += "6";
            } else if (id == R.id.num_7) {
                inputText += "7";
            } else if (id == R.id.num_8) {
                inputText += "8";
            } else if (id == R.id.num_9) {
                inputText += "9";
            } else if (id == R.id.backspace) {
                // On empty input backspace leaves "" rather than calling substring with a negative
                // end; the backspace flag also stops the dot pulse.
                inputText = (inputText.length() > 0) ? inputText.substring(0, inputText.length() - 1) : "";
                applyAccentColor();
                backspace = true;
            }

            setDigitsEntered(inputText.length(), backspace);
        }
    }



    /**
     * Repaints all four dots for num entered digits, using the custom pin drawables when set and
     * otherwise circle resources colored by the error flag.
     */
    private void setDigitsEntered(int num, boolean backspace) {

        // Guards the dotsList indices; an out-of-range count is logged and nothing is redrawn or
        // posted.
        if (num < 0 || num > 4) {
            logger.error("Wrong digits number entered");
            return;
        }

        int size;

        if (mPinSize != 0) {
            size = mPinSize;
        } else {
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }

        int borderSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        int i = 0;
        // Filled positions: custom drawables get fresh params with leftMargin = pinsPadding * i +
        // i * size, so size 30px and padding 8px put i = 2 at 76px; default circles are filled and
        // stroked in errorColor or selectedColor.
        for (i = 0; i < num; i++) {
            if (mSelectedPin != null) {
                dotsList.get(i).setImageDrawable(mSelectedPin);
                RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(size, size);
                lLayoutParams.leftMargin = pinsPadding * i + (i * size);
                dotsList.get(i).setLayoutParams(lLayoutParams);
            } else {
                GradientDrawable gdBorder = (GradientDrawable) getResources().getDrawable(R.drawable.pin_pad_circle_filled);
                gdBorder.setStroke(borderSize, error ? errorColor : selectedColor);
                gdBorder.setColor(error ? errorColor : selectedColor);
                dotsList.get(i).setImageDrawable(gdBorder);
            }
        }

        // Positions from num to 3 show the empty state: the custom unselected drawable, or an
        // outline stroked in errorColor or normalColor.
        for (i = num; i < 4; i++) {
            if (mNotSelectedPin != null) {
                dotsList.get(i).setImageDrawable(mNotSelectedPin);
                RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(size, size);
                lLayoutParams.leftMargin = pinsPadding * i + (i * size);
                dotsList.get(i).setLayoutParams(lLayoutParams);
            } else {
                GradientDrawable gdBorder = (GradientDrawable) getResources().getDrawable(R.drawable.pin_pad_circle);
                gdBorder.setStroke(borderSize, error ? errorColor : normalColor);
                dotsList.get(i).setImageDrawable(gdBorder);
            }
        }

        // Pulses only when a digit was just added, since backspace and applyAccentColor redraws
        // pass true, and only with both default drawables; the target is the newest dot at num -
        // 1.
        if (num > 0 && !backspace && mNotSelectedPin == null && mSelectedPin == null) {
            animateDot(dotsList.get(num - 1), num - 1);
        }

        // Every call with four digits and a listener set schedules onPinEntered, including redraws
        // through applyAccentColor. The runnable passes the four digits held at posting, even if a
        // key changes the field in the 300 ms before it runs.
        if (num == 4 && listener != null) {
            final String lPin = inputText;
            new Handler(getContext().getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onPinEntered(lPin);
                }
            }, 300);

        }
    }

    /**
     * Adds a temporary ring view over the given dot, grows and fades it, then removes it from the
     * dot's parent.
     */
    private void animateDot(final View dotView, final int i) {
        final View view = new View(getContext());

        int dotSize;
        if (mPinSize == 0) {
            dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        } else {
            dotSize = mPinSize;
        }

        // Both gradient colors are 0, fully transparent, so only the 1px stroke shows; a corner
        // radius of half the size turns the square into a circle.
        GradientDrawable dotBackground = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{ 0, 0});

        dotBackground.setStroke(1, normalColor);
        dotBackground.setCornerRadius(dotSize / 2f);

        view.setBackgroundDrawable(dotBackground);

        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dotSize, dotSize);
        final MarginLayoutParams dotViewParams = (MarginLayoutParams) dotView.getLayoutParams();
        // Copies the dot's left margin so the ring sits over the dot before scaling out to five
        // times its size.
        params.leftMargin = dotViewParams.leftMargin;
        view.setLayoutParams(params);
        ((ViewGroup) dotView.getParent()).addView(view);

        view.animate().scaleX(5).scaleY(5).alpha(0).setInterpolator(new AccelerateInterpolator()).setDuration(300).start();

        // Removal waits 400 ms, 100 ms past the 300 ms animation, so each key press leaves no
        // faded view behind in the parent.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) dotView.getParent()).removeView(view);
            }
        }, 400);
        requestLayout();
    }

    public void setError(boolean error) {
        setError(error, getContext().getString(R.string.wrong_passcode));
    }

    /**
     * setStatus(STATUS_WRONG_PIN) sets the error flag, empties the input and redraws in the error
     * color; the given text then replaces its default message.
     */
    public void setError(boolean error, final String text) {
        if (error) {
            setStatus(InputStatus.STATUS_WRONG_PIN);
            statusText.setText(text);
            if (!mStatusTextOverrided)
                statusText.setTextColor(errorColor);

            // With the threshold at 3, calls see mErrorNumber 1, 2, then 3, so the third error
            // shows the link, provided forgot-password support is on.
            if (supportForgotPassword && mErrorNumber >= NUMBER_OF_ERROR_BEFORE_SHOW_FORGOT) {
                forgotPasscode.setVisibility(View.VISIBLE);
            }

            mErrorNumber++;

        } else {
            // setStatus(STATUS_NONE) clears the error flag and hides the status, but dots are not
            // redrawn here; they recolor on the next key press or applyAccentColor.
            if (!mStatusTextOverrided)
                statusText.setTextColor(normalColor);

            setStatus(InputStatus.STATUS_NONE);
            forgotPasscode.setVisibility(View.GONE);
        }
    }

    /**
     * Holds 0 to 4 digit characters; only onClick, clear and setStatus(STATUS_WRONG_PIN) change
     * it.
     */
    private String inputText = "";

    /**
     * The error flag is left as is, so after a wrong PIN the emptied dots keep the error color
     * until the status is reset.
     */
    public void clear() {
        inputText = "";
        applyAccentColor();
    }

    public int getPinsNormalColor() {
        return normalColor;
    }

    /**
     * Like the other color setters below, this only stores the value; it shows on the next redraw.
     */
    public void setPinsNormalColor(int color) {
        this.normalColor = color;
    }

    public void setAlphaColor(int color) {
        this.alphaColor = color;
    }

    public void setPinsSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setBackspaceTintColor(int color) {
        this.backspaceTintColor = color;
    }

    public void setTintableBackspace(boolean tintableBackspace) {
        this.tintableBackspace = tintableBackspace;
    }

    private boolean mOwnAccentColor;

    public void setOwnAccentColor(boolean ownColor) {
        mOwnAccentColor = ownColor;
    }

    /**
     * Passing backspace = true makes this redraw never pulse a dot. The backspace image is
     * rewrapped and retinted on each call, in errorColor while the error flag is set.
     */
    public void applyAccentColor() {
        for (TextView textView : hintsList) {
            textView.setTextColor(error ? errorColor : alphaColor);
        }

        if (tintableBackspace) {
            Drawable dr = DrawableCompat.wrap(backspaceButton.getDrawable());
            DrawableCompat.setTint(dr, error ? errorColor : backspaceTintColor);
            backspaceButton.setImageDrawable(dr);
        }


        setDigitsEntered(inputText.length(), true);
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }


    public void setSupportForgotPassword(boolean pSupportForgotPassword) {
        supportForgotPassword = pSupportForgotPassword;
    }

    /**
     * Colors each key that is a TextView, or TextView children directly inside a key container;
     * more deeply nested views are not reached.
     */
    public void setNumbersColor(int pNumbersColor){

        for (int i = 0; i < mResIds.length; i++) {
            View k = findViewById(mResIds[i]);

            if(k instanceof TextView){
                ((TextView)k).setTextColor(pNumbersColor);
            }

            if(k instanceof ViewGroup){
                ViewGroup vg = (ViewGroup)k;
                for(int j = 0; j < ((ViewGroup)k).getChildCount(); j++){
                    final View t = vg.getChildAt(j);

                    if(t instanceof TextView){
                        ((TextView) t).setTextColor(pNumbersColor);
                    }
                }
            }
        }
    }


    /**
     * Sets the override flag so later setError calls keep this color on the status text; the
     * forgot link is recolored too.
     */
    public void setTextStatusColor(int pNumbersColor) {
        if (statusText != null) {
            mStatusTextOverrided = true;
            forgotPasscode.setTextColor(pNumbersColor);
            statusText.setTextColor(pNumbersColor);
        }
    }

    /**
     * pDrawables is indexed like mResIds and needs at least 11 entries, or get throws
     * IndexOutOfBoundsException.
     */
    public void updateNumbers(List<Drawable> pDrawables, Drawable pBackDrawable, boolean pDisplayAlpha, int numberColor, Typeface pNumbersTypeFace, Typeface alphaTypeface, boolean hideNumbers) {
        int i;
        for (i = 0; i < mResIds.length; i++) {
            View k = findViewById(mResIds[i]);

            k.setBackgroundDrawable(pDrawables.get(i));
        }

        for(TextView lTextView : hintsList){
            // hint_0 becomes INVISIBLE rather than VISIBLE, so it keeps its space in the layout
            // without showing.
            if(lTextView.getId() == R.id.hint_0){
                lTextView.setVisibility(pDisplayAlpha ? View.INVISIBLE : View.GONE);
            }else {
                lTextView.setVisibility(pDisplayAlpha ? VISIBLE : View.GONE);
            }

            if(alphaTypeface!=null&&pDisplayAlpha){
                lTextView.setTypeface(alphaTypeface);
            }
        }

        for(TextView lTextView : numbersList) {
            // hideNumbers sets GONE, but the other branch never sets VISIBLE, so numbers hidden by
            // an earlier call stay hidden.
            if(hideNumbers){
                lTextView.setVisibility(GONE);
            }else {
                lTextView.setTextColor(numberColor);
                if (pNumbersTypeFace != null) {
                    lTextView.setTypeface(pNumbersTypeFace);
                }
            }
        }

        if(pBackDrawable!=null){
            ImageView lImageView = (ImageView)findViewById(R.id.backspace_image);
            lImageView.setImageDrawable(pBackDrawable);
        }
    }

    /**
     * Only rows 2 to 4 get top padding; row 1 is untouched, and the other sides of each row are
     * set to 0.
     */
    public void updateNumbersPadding(int pNumbersPadding){
        View v = findViewById(R.id.numbers_row_2);
        v.setPadding(0,pNumbersPadding,0,0);

        v = findViewById(R.id.numbers_row_3);
        v.setPadding(0,pNumbersPadding,0,0);

        v = findViewById(R.id.numbers_row_4);
        v.setPadding(0,pNumbersPadding,0,0);
    }

    /**
     * The list must hold exactly two drawables, unselected then selected, or the previous ones are
     * kept. The size is always replaced, and 0 falls back to 10dp; both take effect on the next
     * redraw.
     */
    public void updatePinDrawables(List<Drawable> pPinDrawables, int pPinSize) {
        if(pPinDrawables!=null&&pPinDrawables.size()==2){
            mNotSelectedPin = pPinDrawables.get(0);
            mSelectedPin = pPinDrawables.get(1);
        }
        mPinSize = pPinSize;
    }

    public void setErrorColor(int color) {
        this.errorColor = color;
    }


    public void setStatusBackground(Drawable background) {
        statusText.setBackgroundDrawable(background);
        // Keeps the status hidden while its text is empty, so the new background does not show as
        // an empty box.
        statusText.setVisibility(TextUtils.isEmpty(statusText.getText()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Changes only top padding; updateTopPadding keeps each view's left, right and bottom padding.
     */
    public void updatePadding(int paddigStatus, int paddingPins, int paddingPad, int paddingForgotPassword){
        View v;
        v = findViewById(R.id.status_text_wrapper);
        updateTopPadding(v, paddigStatus);

        v = findViewById(R.id.dots_padding_holder);
        updateTopPadding(v, paddingPins);

        v = findViewById(R.id.pin_holder);
        updateTopPadding(v, paddingPad);

        v = findViewById(R.id.forgot);
        updateTopPadding(v, paddingForgotPassword);
    }

    private void updateTopPadding(View v, int pPadding){
        v.setPadding(v.getPaddingLeft(), pPadding, v.getPaddingRight(), v.getPaddingBottom());
    }

    /**
     * Maps a status to a message and error flag. An unknown status gives empty text, which hides
     * the status and leaves the error flag unchanged. STATUS_WRONG_PIN also empties the input and
     * redraws so the dots show the error color.
     */
    public void setStatus(int status) {
        String text = "";
        switch (status) {
            case InputStatus.STATUS_NEW_PIN:
                error = false;
                text = getContext().getString(R.string.enter_digit_passcode);
                break;
            case InputStatus.STATUS_NONE:
                error = false;
                text = "";
                break;
            case InputStatus.STATUS_REENTER_PIN:
                error = false;
                text = getContext().getString(R.string.reenter_passcode);
                break;
            case InputStatus.STATUS_NOMATCH_PIN:
                error = false;
                text = getContext().getString(R.string.passcode_nomatch);
                break;
            case InputStatus.STATUS_WRONG_PIN:
                error = true;
                text = getContext().getString(R.string.wrong_passcode);
                inputText = "";
                applyAccentColor();
                break;
        }

        // Visibility follows the new text, so STATUS_NONE hides the status line entirely.
        statusText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        statusText.setText(text);
    }

}
