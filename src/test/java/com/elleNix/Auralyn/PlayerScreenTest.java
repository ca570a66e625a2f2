/*
 * Robolectric tests of PlayerActivity, opened by tapping the first of two 10-second tracks on the
 * home screen. They check the labels, the play/pause icon, the rotations of the disc and arm over
 * elapsed time, the next, previous, shuffle and repeat controls, and the back button. A second
 * test drags the curved progress bar. The shared host field is set by open(), so open() must run
 * before tap() is used.
 */
package com.elleNix.Auralyn;

import static com.elleNix.Auralyn.HomeTest.icon;
import static com.elleNix.Auralyn.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerScreenTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    private Host host;

    /** Opens the player screen on the first of two ten-second tracks, tapped on the home screen. */
    private PlayerActivity open() throws Exception {
        host = new Host(temp.getRoot());
        host.wav("1.wav", 10, "One", "Uno", null);
        host.wav("2.wav", 10, "Two", "Dos", null);
        MainActivity main = host.scan().launch();
        // The row tap starts playback of track 0, and player() hands back the screen that opened.
        return host.tapRow(main, 0).player();
    }

    /**
     * Clicks the view with this id and then calls host.handOn(), so state changes show before the
     * next assertion.
     */
    private void tap(View screen, int id) {
        screen.findViewById(id).performClick();
        host.handOn();
    }

    @Test
    public void playerScreenShowsTheTrackAndItsControlsWork() throws Exception {
        PlayerActivity player = open();
        View screen = player.getWindow().getDecorView();
        View disc = screen.findViewById(R.id.layout_rotating_disc);
        View arm = screen.findViewById(R.id.img_player_arm);
        assertEquals("One", text(screen, R.id.tv_player_title));
        assertEquals("Uno", text(screen, R.id.tv_player_artist));
        // A 10-second track shows 00:10 as its total. At 1500 ms the current time reads 00:01, so
        // partial seconds are cut off, not rounded.
        assertEquals("00:10", text(screen, R.id.tv_time_total));
        assertEquals("00:00", text(screen, R.id.tv_time_current));
        assertEquals(R.drawable.ic_pause, icon(screen, R.id.btn_play_pause));
        Host.elapse(1500);
        assertEquals("00:01", text(screen, R.id.tv_time_current));
        // While playing, the arm sits at -17 degrees and the disc has turned away from 0.
        assertEquals(-17f, arm.getRotation(), 0.01);
        float turned = disc.getRotation();
        assertNotEquals(0f, turned, 0.01);

        tap(screen, R.id.btn_play_pause);
        assertFalse(MusicService.isPlayingNow());
        assertEquals(R.drawable.ic_play, icon(screen, R.id.btn_play_pause));
        Host.elapse(1000);
        // One second after pausing, the arm has moved to -31 degrees. The disc keeps the same
        // rotation across a further 500 ms.
        assertEquals(-31f, arm.getRotation(), 0.01);
        float stopped = disc.getRotation();
        Host.elapse(500);
        assertEquals(stopped, disc.getRotation(), 0);

        // With two tracks, next goes 0 to 1 and updates the title, next again wraps to 0, and
        // previous from 0 wraps back to 1.
        tap(screen, R.id.btn_next);
        assertEquals(1, MusicService.currentPosition);
        assertEquals("Two", text(screen, R.id.tv_player_title));
        tap(screen, R.id.btn_next);
        assertEquals(0, MusicService.currentPosition);
        tap(screen, R.id.btn_prev);
        assertEquals(1, MusicService.currentPosition);

        // Shuffle and repeat buttons show alpha 0.45 while off and 1 once switched on.
        assertEquals(0.45f, screen.findViewById(R.id.btn_shuffle).getAlpha(), 0);
        tap(screen, R.id.btn_shuffle);
        assertTrue(MusicService.isShuffle);
        assertEquals(1f, screen.findViewById(R.id.btn_shuffle).getAlpha(), 0);
        assertEquals(0.45f, screen.findViewById(R.id.btn_repeat).getAlpha(), 0);
        tap(screen, R.id.btn_repeat);
        assertTrue(MusicService.isRepeat);
        assertEquals(1f, screen.findViewById(R.id.btn_repeat).getAlpha(), 0);

        tap(screen, R.id.tv_back_player);
        assertTrue(player.isFinishing());
    }

    @Test
    public void draggingTheProgressSeeksOnRelease() throws Exception {
        View screen = open().getWindow().getDecorView();
        CurvedProgressView bar = screen.findViewById(R.id.seekbar_audio);
        // The bar's track runs from a 14 dp inset to width minus the inset, so half is its middle.
        // For a 300 px bar at density 1: 14 + (300 - 28) / 2 = 150.
        float inset = 14 * bar.getResources().getDisplayMetrics().density;
        float half = inset + (bar.getWidth() - 2 * inset) / 2;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, inset, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, half, 10, 0));
        // During the drag the label already shows 00:05, half of the 10 seconds, but the player
        // has not moved (still under 100 ms).
        assertEquals("00:05", text(screen, R.id.tv_time_current));
        assertTrue(MusicService.getCurrentPositionMs() < 100);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, half, 10, 0));
        host.handOn();
        // Only on release does the player seek, to 5000 ms give or take 50.
        assertEquals(5000, MusicService.getCurrentPositionMs(), 50);
    }
}
