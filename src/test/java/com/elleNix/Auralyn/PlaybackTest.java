/*
 * Robolectric tests that drive MusicService through startAndPlay, its Intent actions, its
 * outside-control helpers and the home screen. Each test writes WAV files of chosen lengths into a
 * fresh temporary folder and scans them through Host before it starts playback. The tests read the
 * outcome from MusicService's static position, flags, player and list. Host.elapse carries
 * playback past a track's end, so an assertion sees whatever state the earlier steps of the same
 * test left behind.
 */
package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    /**
     * JUnit gives each test a new folder and deletes it afterwards, so scans never see another
     * test's files.
     */
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Loads tracks of the given seconds into the service and plays the one at position. */
    private Host play(int position, double... seconds) throws Exception {
        Host host = new Host(temp.getRoot());
        ArrayList<MusicService.AudioModel> list = new ArrayList<>();
        for (int i = 0; i < seconds.length; i++) {
            // File i is named i.wav and gets title T<i>, artist A and seconds[i] as its length.
            // The model added next carries the same id, title, artist and path, so list index i
            // matches file i.
            File file = host.wav(i + ".wav", seconds[i], "T" + i, "A", null);
            list.add(new MusicService.AudioModel(i, "T" + i, "A", 0, file.getPath(), null));
        }
        host.scan();
        MusicService.startAndPlay(context, list, position);
        return host.handOn();
    }

    private void send(Host host, String action) {
        // Each action reaches the service as an explicit Intent, the same way an outside control
        // would send it. handOn runs right after, before the caller asserts.
        context.startService(new Intent(context, MusicService.class).setAction(action));
        host.handOn();
    }

    @Test
    public void tappedTrackPlaysForItsDurationThenTheNextStarts() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("a.wav", 2, "Alpha", "A", null);
        host.wav("b.wav", 3, "Beta", "B", null);
        MainActivity main = host.scan().launch();
        // Row 1 is Beta, the 3-second file, so the service reports position 1 and a duration of
        // 3000 ms.
        host.tapRow(main, 1);
        assertEquals(1, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
        assertEquals(3000, MusicService.getDurationMs());
        assertEquals(1, host.activities.size());
        // 3100 ms is past Beta's 3000 ms end. With neither shuffle nor repeat on, position 1 of 2
        // advances and wraps to 0. Alpha's 2000 ms duration confirms that the track switched.
        Host.elapse(3100);
        assertEquals(0, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
        assertEquals(2000, MusicService.getDurationMs());
    }

    @Test
    public void repeatReplaysTheSameTrackAtItsEnd() throws Exception {
        // Three 2-second tracks, starting at the middle one.
        Host host = play(1, 2, 2, 2);
        send(host, MusicService.ACTION_REPEAT);
        // 2100 ms passes the 2000 ms end, and repeat keeps position 1 rather than moving on to 2.
        Host.elapse(2100);
        assertEquals(1, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() throws Exception {
        // Starting on the last of three tracks: next goes 2 to 0, then previous goes 0 back to 2.
        Host host = play(2, 2, 2, 2);
        send(host, MusicService.ACTION_NEXT);
        assertEquals(0, MusicService.currentPosition);
        send(host, MusicService.ACTION_PREV);
        assertEquals(2, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
    }

    @Test
    public void shufflePicksAnotherTrackAndReplaysALoneOne() throws Exception {
        Host host = play(1, 2, 2, 2);
        send(host, MusicService.ACTION_SHUFFLE);
        // With shuffle on, each of the ten alternating next and previous steps must land on a
        // position other than the one it left. Nothing here checks how random the order is.
        for (int i = 0; i < 10; i++) {
            int before = MusicService.currentPosition;
            send(host, i % 2 == 0 ? MusicService.ACTION_NEXT : MusicService.ACTION_PREV);
            assertNotEquals(before, MusicService.currentPosition);
        }
        // Cutting the static list down to its first track leaves next no other choice, so it must
        // replay position 0 and keep playing.
        MusicService.globalAudioList.subList(1, 3).clear();
        send(host, MusicService.ACTION_NEXT);
        assertEquals(0, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
    }

    @Test
    public void playIndexWithoutAValidPositionLeavesThePlayerAlone() throws Exception {
        Host host = new Host(temp.getRoot());
        // The first call sends ACTION_PLAY_INDEX with no position extra. The second asks for
        // position 5 in a two-track list. Both must leave mediaPlayer null.
        send(host, MusicService.ACTION_PLAY_INDEX);
        assertNull(MusicService.mediaPlayer);
        play(5, 2, 2);
        assertNull(MusicService.mediaPlayer);
    }

    @Test
    public void aTrackWithoutAPathPlaysFromItsUriAndSeekWithoutAValueGoesToTheStart() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("a.wav", 5, "A", "A", null);
        host.scan();
        // Id 1 is the rowid SQLite gives the first and only scanned row. Because the model's path
        // is null, the service can only reach the file through this content Uri.
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);
        ArrayList<MusicService.AudioModel> list = new ArrayList<>();
        list.add(new MusicService.AudioModel(1, "A", "A", 0, null, uri));
        MusicService.startAndPlay(context, list, 0);
        host.handOn();
        Host.elapse(1500);
        assertTrue(MusicService.getCurrentPositionMs() >= 1500);
        // ACTION_SEEK with no position extra must return playback to the start: under 100 ms,
        // after it had passed 1500 ms.
        send(host, MusicService.ACTION_SEEK);
        assertTrue(MusicService.getCurrentPositionMs() < 100);
    }

    @Test
    public void aFileThatCanNotBePlayedShowsTheToast() throws Exception {
        Host host = new Host(temp.getRoot());
        File file = host.wav("bad.wav", 2, "Bad", "B", null);
        MainActivity main = host.scan().launch();
        // The file is overwritten after the scan, so it is listed with its tags but can no longer
        // be decoded when it is tapped.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not audio".getBytes());
        }
        host.tapRow(main, 0);
        assertEquals("تعذر تشغيل هذا الملف", ShadowToast.getTextOfLatestToast());
        assertFalse(MusicService.isPlayingNow());
        // Even when playback fails, the service must still have posted a foreground notification.
        assertNotNull(shadowOf(host.service.get()).getLastForegroundNotification());
    }

    @Test
    public void controlsWithoutATrackGoForegroundAndStop() throws Exception {
        Host host = new Host(temp.getRoot());
        Runnable[] controls = {() -> MusicService.toggleFromOutside(context),
                () -> MusicService.seekFromOutside(context, 1000),
                () -> MusicService.nextFromOutside(context), () -> MusicService.prevFromOutside(context)};
        // Each control is run with no track loaded. It must still post foreground notification id
        // 1 and then stop the service itself.
        for (Runnable control : controls) {
            control.run();
            host.handOn();
            assertEquals(1, shadowOf(host.service.get()).getLastForegroundNotificationId());
            assertTrue(shadowOf(host.service.get()).isStoppedBySelf());
        }
    }

    @Test
    public void stopEndsPlaybackAndTheServiceAndHidesTheMiniPlayer() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("a.wav", 5, "Alpha", "A", null);
        MainActivity main = host.scan().launch();
        host.tapRow(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cv_mini_player).getVisibility());
        // The service is captured before the stop, so the shadow checks below inspect the instance
        // that was running.
        MusicService service = host.service.get();
        send(host, MusicService.ACTION_STOP_SERVICE);
        assertNull(MusicService.mediaPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).getNotificationShouldRemoved());
        assertEquals(View.GONE, main.findViewById(R.id.cv_mini_player).getVisibility());
    }
}
