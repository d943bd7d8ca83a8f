package com.bradaza.appsecurity.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bradaza.appsecurity.Singletons;
import com.bradaza.appsecurity.core.R;
import com.eftimoff.patternview.PatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputViewsTest {
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        Singletons.reset();
    }

    @Test
    public void pinKeyboardReportsFourDigitsWithBackspace() {
        PinKeyboardInput lInput = new PinKeyboardInput(mActivity);
        mActivity.setContentView(lInput);
        final List<String> lEntered = new ArrayList<>();
        lInput.setListener(new PinKeyboardInput.InputListener() {
            @Override
            public void onPinEntered(String pin) {
                lEntered.add(pin);
            }

            @Override
            public void onForgotPassword() {
            }
        });

        for (int lId : new int[]{R.id.num_1, R.id.num_9, R.id.backspace, R.id.num_2, R.id.num_0}) {
            lInput.findViewById(lId).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, lEntered.size());

        lInput.findViewById(R.id.num_7).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[1207]", lEntered.toString());
    }

    @Test
    public void patternPadReportsTheCellsTheFingerCrosses() {
        final PatternPadInput lInput = new PatternPadInput(mActivity);
        mActivity.setContentView(lInput);
        final List<String> lDetected = new ArrayList<>();
        lInput.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                lDetected.add(lInput.getPatternString());
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        View lPad = lInput.findViewById(R.id.pattern_view);

        // a tap beside the grid draws nothing
        drag(lPad, new float[][]{{-1f, -1f}});
        assertEquals(0, lDetected.size());

        // from the top left corner along the top row, then down to the centre
        drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        assertEquals("[0&1&2&4]", lDetected.toString());
        assertEquals(4, lInput.getPatternLegth());

        lInput.clearPattern();
        assertEquals("", lInput.getPatternString());
    }

    /** Presses at the first cell, moves through the others and lifts at the last one. */
    private static void drag(View pPad, float[][] pCells) {
        float lCellW = (pPad.getWidth() - pPad.getPaddingLeft() - pPad.getPaddingRight()) / 3f;
        float lCellH = (pPad.getHeight() - pPad.getPaddingTop() - pPad.getPaddingBottom()) / 3f;
        long lTime = SystemClock.uptimeMillis();
        for (int i = 0; i <= pCells.length; i++) {
            float[] lCell = pCells[Math.min(i, pCells.length - 1)];
            float lX = pPad.getPaddingLeft() + (lCell[0] + 0.5f) * lCellW;
            float lY = pPad.getPaddingTop() + (lCell[1] + 0.5f) * lCellH;
            int lAction = i == 0 ? MotionEvent.ACTION_DOWN : i == pCells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent lEvent = MotionEvent.obtain(lTime, lTime + i * 20, lAction, lX, lY, 0);
            pPad.dispatchTouchEvent(lEvent);
            lEvent.recycle();
        }
    }
}
