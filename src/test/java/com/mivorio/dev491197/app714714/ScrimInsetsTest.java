/*
 * Checks both scrim-insets layouts from activity_main by drawing them onto a canvas that records
 * only rectangles painted in the scrim colour. Each layout is 200x300 and receives system window
 * insets of left 10, top 20, right 30 and bottom 40, after which four bands are expected: top,
 * bottom, left and right. Layouts built without attributes must draw no scrim. Callbacks must
 * receive the raw insets.
 */
package com.mivorio.dev491197.app714714;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrimInsetsTest {

    /** Keeps the rectangles painted in the scrim colour. */
    private static final class ScrimCanvas extends Canvas {
        /**
         * Stores a copy, so later changes to the passed Rect do not alter what was recorded.
         */
        final List<Rect> scrims = new ArrayList<>();
        int scrimColor;

        @Override
        public void drawRect(Rect rect, Paint paint) {
            // Only the colour is compared, so any rect drawn with a paint of exactly that colour
            // counts as scrim.
            if (paint.getColor() == scrimColor) {
                scrims.add(new Rect(rect));
            }
        }
    }

    private Activity activity;
    private ViewGroup frame;
    private ViewGroup linear;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Inflated again without a parent, then measured at exactly 200x300 and laid out, so both
        // layouts have a known size before they are drawn.
        View screen = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
        frame = screen.findViewById(R.id.scrim_frame);
        linear = screen.findViewById(R.id.scrim_linear);
        screen.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 200, 300);
    }

    private static void sendInsets(View layout) {
        // Insets.of takes left, top, right, bottom: 10, 20, 30, 40.
        layout.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build());
    }

    private List<Rect> drawnScrims(View layout) {
        ScrimCanvas canvas = new ScrimCanvas();
        canvas.scrimColor = activity.getColor(R.color.scrim);
        layout.draw(canvas);
        return canvas.scrims;
    }

    @Test
    public void bothLayoutsOfTheScreenDrawTheScrimOverTheFourInsetBands() {
        assertTrue(frame instanceof ScrimInsetsFrameLayout);
        assertTrue(linear instanceof ScrimInsetsLinearLayout);
        for (View layout : new View[] {frame, linear}) {
            // Before any insets arrive, no band is drawn.
            assertEquals(0, drawnScrims(layout).size());
            sendInsets(layout);
            // Worked out for 200x300: top band 0 to 20 at full width; bottom band 300 - 40 = 260
            // to 300; left band 0 to 10 and right band 200 - 30 = 170 to 200, both between 20 and
            // 260. The list order is the expected draw order.
            assertEquals(Arrays.asList(new Rect(0, 0, 200, 20), new Rect(0, 260, 200, 300),
                    new Rect(0, 20, 10, 260), new Rect(170, 20, 200, 260)), drawnScrims(layout));
        }
    }

    @Test
    public void withoutAnInsetForegroundNothingOfTheScrimIsDrawn() {
        // Built with null attributes, so no inset foreground is set, and even with insets nothing
        // in the scrim colour may be drawn.
        for (View layout : new View[] {new ScrimInsetsFrameLayout(activity, null), new ScrimInsetsLinearLayout(activity, null)}) {
            layout.layout(0, 0, 200, 300);
            sendInsets(layout);
            assertEquals(0, drawnScrims(layout).size());
        }
    }

    @Test
    public void theCallbackReceivesTheInsets() {
        List<Rect> received = new ArrayList<>();
        ((ScrimInsetsFrameLayout) frame).setOnInsetsCallback(received::add);
        ((ScrimInsetsLinearLayout) linear).setOnInsetsCallback(received::add);
        sendInsets(frame);
        sendInsets(linear);
        // Each callback gets the insets themselves as a Rect (10, 20, 30, 40), not band
        // coordinates: one per layout, in dispatch order.
        assertEquals(Arrays.asList(new Rect(10, 20, 30, 40), new Rect(10, 20, 30, 40)), received);
    }
}
