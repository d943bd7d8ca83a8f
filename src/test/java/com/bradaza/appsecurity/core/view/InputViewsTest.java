package com.bradaza.appsecurity.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
        Device.drag(lPad, new float[][]{{-1f, -1f}});
        assertEquals(0, lDetected.size());

        // from the top left corner along the top row, then down to the centre
        Device.drag(lPad, new float[][]{{0, 0}, {1, 0}, {2, 0}, {1, 1}});
        assertEquals("[0&1&2&4]", lDetected.toString());
        assertEquals(4, lInput.getPatternLegth());

        lInput.clearPattern();
        assertEquals("", lInput.getPatternString());
    }
}
