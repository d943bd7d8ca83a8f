/*
 * Tests the two input views on their own inside a plain activity. PinKeyboardInput collects digit
 * and backspace clicks and reports a four-digit PIN to its listener only after a delay on the main
 * looper. Its PIN dots fall back to a default size when given none. PatternPadInput turns a drag
 * over its grid into an &-joined list of cell indexes.
 */
package com.bradaza.appsecurity.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import com.bradaza.appsecurity.Device;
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
import java.util.Arrays;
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

        // The clicks 1, 9, backspace, 2, 0 leave 120, only three digits, so nothing is reported
        // even after 100 ms.
        for (int lId : new int[]{R.id.num_1, R.id.num_9, R.id.backspace, R.id.num_2, R.id.num_0}) {
            lInput.findViewById(lId).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, lEntered.size());

        // The fourth digit makes 1207, which the listener receives once 300 ms of main-looper time
        // have passed.
        lInput.findViewById(R.id.num_7).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[1207]", lEntered.toString());

        // a key pressed just after the fourth digit does not change the PIN reported
        for (int lId : new int[]{R.id.num_0, R.id.num_5, R.id.num_5, R.id.num_5, R.id.num_5, R.id.backspace}) {
            lInput.findViewById(lId).performClick();
        }
        // After 300 ms the list gains 5555 from that run, so neither the leading 0 nor the
        // trailing backspace shows in the reported PIN.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("[1207, 5555]", lEntered.toString());
    }

    @Test
    public void customPinDotsWithNoSizeTakeTheDefaultOne() {
        PinKeyboardInput lInput = new PinKeyboardInput(mActivity);
        mActivity.setContentView(lInput);
        // A size of 0 is passed along with the gray and white dot drawables to select the default
        // size.
        lInput.updatePinDrawables(Arrays.<Drawable>asList(new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE)), 0);
        lInput.findViewById(R.id.num_1).performClick();
        // The default is 10 dp in pixels: 10 px at density 1.0 or 20 px at density 2.0. The cast
        // drops any fraction.
        int lDefault = (int) (10 * mActivity.getResources().getDisplayMetrics().density);
        assertEquals(lDefault, lInput.findViewById(R.id.circle_zero).getLayoutParams().width);
        assertEquals(lDefault, lInput.findViewById(R.id.circle_three).getLayoutParams().height);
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
        // Runs pending main-looper work so the pad is ready before the first drag.
        shadowOf(Looper.getMainLooper()).idle();
        View lPad = lInput.findViewById(R.id.pattern_view);

        // a tap beside the grid draws nothing
        Device.drag(lPad, new float[][]{{-1f, -1f}});
        // A drag that starts outside the grid selects no cell and does not call the listener.
        assertEquals(0, lDetected.size());

        // from the top left corner along the top row, then down to the centre
        Device.drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        // Cells are numbered row by row from 0, so the centre (1, 1) is 4, and the string joins
        // the indexes with &.
        assertEquals("[0&1&2&4]", lDetected.toString());
        // getPatternLegth counts the cells crossed, 4 here.
        assertEquals(4, lInput.getPatternLegth());

        lInput.clearPattern();
        // After clearPattern, the pattern string is empty.
        assertEquals("", lInput.getPatternString());
    }
}
