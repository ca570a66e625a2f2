/*
 * Exercises the custom seek bar on its own: drawing at a given progress, the bounds kept by setMax
 * and setProgress, and the touch path that turns an x position into progress and listener calls.
 * The view is laid out by hand at 228 by 40 px, so the x values below map straight onto its inset
 * span. With the default max of 100, each pixel of that span is half a unit.
 */
package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CurvedProgressViewTest {
    private final CurvedProgressView view = new CurvedProgressView(RuntimeEnvironment.getApplication());
    private final List<String> events = new ArrayList<>();

    /** A 228 px wide view: the inset span runs from x = 14 to 214 at density 1. */
    private void layOut() {
        // Gives the view a parent before it is laid out and touched.
        new FrameLayout(view.getContext()).addView(view);
        view.layout(0, 0, 228, 40);
    }

    private boolean touch(int action, float x) {
        // Down time and event time are both 0, and y is 20, the vertical middle of the 40 px view.
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    @Test
    public void drawsTheTrackTheProgressAndTheThumb() {
        layOut();
        view.setProgress(50);
        Bitmap picture = Bitmap.createBitmap(228, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        // Progress 50 of 100 ends at 14 + 100 = 114, so x = 64 and x = 114 fall inside the filled
        // part, and the thumb sits at 114.
        assertEquals(Color.parseColor("#A8E890"), picture.getPixel(64, 20));
        assertEquals(Color.parseColor("#A8E890"), picture.getPixel(114, 20));
        // x = 164 is past the progress, so only the track shows there, at alpha 0x66.
        assertEquals(0x66, Color.alpha(picture.getPixel(164, 20)));
        // Two pixels from the top nothing is drawn, so the track is thinner than the view.
        assertEquals(0, Color.alpha(picture.getPixel(164, 2)));
    }

    @Test
    public void maxStaysPositiveAndLoweringItClampsProgress() {
        // A max of 0 becomes 1, which keeps the max positive.
        view.setMax(0);
        assertEquals(1f, view.getMax(), 0);
        view.setMax(100);
        view.setProgress(80);
        // Lowering the max below the current 80 pulls the progress down to 50.
        view.setMax(50);
        assertEquals(50f, view.getProgress(), 0);
        view.setProgress(-5);
        assertEquals(0f, view.getProgress(), 0);
    }

    @Test
    public void dragMapsXOntoTheInsetSpanAndReportsTheFinalValueOnce() {
        layOut();
        view.setOnProgressChangeListener(new CurvedProgressView.OnProgressChangeListener() {
            @Override public void onProgressChanged(float progress, boolean fromUser) {
                events.add(progress + (fromUser ? " user" : ""));
            }
            @Override public void onStartTrackingTouch() {
                events.add("start");
            }
            @Override public void onStopTrackingTouch(float progress) {
                events.add("stop " + progress);
            }
        });
        // x = 5 is left of the span's start at 14, so progress clamps to 0.
        touch(MotionEvent.ACTION_DOWN, 5);
        // (64 - 14) / 200 × 100 = 25.
        touch(MotionEvent.ACTION_MOVE, 64);
        touch(MotionEvent.ACTION_UP, 400);
        // The down reports its progress before onStartTrackingTouch. The up at x = 400, past the
        // right end, clamps to 100 and reports stop once with that final value.
        assertEquals(List.of("0.0 user", "start", "25.0 user", "100.0 user", "stop 100.0"), events);

        view.setDraggable(false);
        // A view that is not draggable declines the touch and notifies nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 114));
        assertEquals(5, events.size());
    }
}
