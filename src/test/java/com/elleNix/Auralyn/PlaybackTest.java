package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void tappedTrackPlaysForItsDurationThenTheNextStarts() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("a.wav", 2, "Alpha", "A", null);
        host.wav("b.wav", 3, "Beta", "B", null);
        MainActivity main = host.scan().launch();
        RecyclerView list = main.findViewById(R.id.rv_audio_list);
        list.getChildAt(1).performClick();
        host.handOn();
        assertEquals(1, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
        assertEquals(3000, MusicService.getDurationMs());
        assertEquals(1, host.activities.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(0, MusicService.currentPosition);
        assertTrue(MusicService.isPlayingNow());
        assertEquals(2000, MusicService.getDurationMs());
    }
}
