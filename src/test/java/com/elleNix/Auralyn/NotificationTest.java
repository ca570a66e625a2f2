/*
 * Checks the media notification that MusicService posts while in the foreground. The notification
 * is taken from the last startForeground call, and its RemoteViews are inflated into real views
 * whose texts, progress bar, icons and tints are read. Clicking a button yields the service intent
 * its PendingIntent starts. Each test first plays the first of two 10 s tracks. It then sends
 * commands through the service's static helpers and lets Host hand the queued intent to the
 * service before reading the new notification.
 */
package com.elleNix.Auralyn;

import static com.elleNix.Auralyn.HomeTest.icon;
import static com.elleNix.Auralyn.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private Host host;

    /**
     * The first track carries the <unknown> artist so the fallback artist text can be checked.
     */
    private MainActivity playFirst() throws Exception {
        host = new Host(temp.getRoot());
        host.wav("1.wav", 10, "One", "<unknown>", null);
        host.wav("2.wav", 10, "Two", "Dos", null);
        MainActivity main = host.scan().launch();
        host.tapRow(main, 0);
        return main;
    }

    private Notification shown() {
        return shadowOf(host.service.get()).getLastForegroundNotification();
    }

    /**
     * RemoteViews can be read only after apply inflates them; the FrameLayout serves just as the
     * parent for inflation.
     */
    static View apply(android.widget.RemoteViews views, Context context) {
        return views.apply(context, new FrameLayout(context));
    }

    private static int tint(View view, int id) {
        return ((PorterDuffColorFilter) ((ImageView) view.findViewById(id)).getColorFilter()).getColor();
    }

    /**
     * Clicking fires the button's PendingIntent, which queues a service start. Taking it off the
     * queue leaves the next click to find its own intent.
     */
    private String clicked(View view, int id) {
        view.findViewById(id).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return sent.getAction();
    }

    @Test
    public void mediaNotificationShowsTheTrackAndItsButtonsCommandTheService() throws Exception {
        playFirst();
        // Two seconds of playback pass before the pause, so the bar and the current time below
        // read about 2000 ms.
        Host.elapse(2000);
        MusicService.toggleFromOutside(context);
        host.handOn();
        Notification notification = shown();
        // The notification stays ongoing while a track is loaded, even though playback is paused
        // here.
        assertEquals(Notification.FLAG_ONGOING_EVENT, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        View small = apply(notification.contentView, context);
        assertEquals("One", text(small, R.id.tv_notif_title_small));
        assertEquals("فنان غير معروف", text(small, R.id.tv_notif_artist_small));
        ProgressBar bar = small.findViewById(R.id.progress_notif_small);
        // The bar counts in milliseconds, so a 10 s track gives a max of 10000.
        assertEquals(10000, bar.getMax());
        // 100 ms of slack is allowed around the 2000 ms played.
        assertEquals(2000, bar.getProgress(), 100);
        // The toggle paused playback, so the play icon shows.
        assertEquals(R.drawable.ic_play, icon(small, R.id.btn_notif_play_small));
        assertEquals(MusicService.ACTION_SHUFFLE, clicked(small, R.id.btn_notif_shuffle_small));
        assertEquals(MusicService.ACTION_PREV, clicked(small, R.id.btn_notif_prev_small));
        assertEquals(MusicService.ACTION_TOGGLE_PLAY, clicked(small, R.id.btn_notif_play_small));
        assertEquals(MusicService.ACTION_NEXT, clicked(small, R.id.btn_notif_next_small));
        assertEquals(MusicService.ACTION_REPEAT, clicked(small, R.id.btn_notif_repeat_small));

        View big = apply(notification.bigContentView, context);
        assertEquals("One", text(big, R.id.tv_notif_title_big));
        assertEquals("00:02", text(big, R.id.tv_notif_current_big));
        assertEquals("00:10", text(big, R.id.tv_notif_total_big));
        assertEquals(MusicService.ACTION_NEXT, clicked(big, R.id.btn_notif_next_big));
    }

    @Test
    public void shuffleAndRepeatTakeTheActiveColourOnlyWhileOn() throws Exception {
        playFirst();
        View small = apply(shown().contentView, context);
        // With shuffle off, its tint differs from the next button's.
        assertEquals(0xFF2D343C, tint(small, R.id.btn_notif_shuffle_small));
        assertEquals(0xFF1E2328, tint(small, R.id.btn_notif_next_small));
        MusicService.shuffleFromOutside(context);
        host.handOn();
        View big = apply(shown().bigContentView, context);
        // Once on, shuffle takes the same colour as next, while repeat, still off, keeps the other
        // colour.
        assertEquals(0xFF1E2328, tint(big, R.id.btn_notif_shuffle_big));
        assertEquals(0xFF2D343C, tint(big, R.id.btn_notif_repeat_big));
    }

    @Test
    public void anUnknownDurationGivesAFullBarOfAHundred() throws Exception {
        playFirst();
        ShadowMediaPlayer.MediaInfo unknown = new ShadowMediaPlayer.MediaInfo(0, 0);
        // Clearing the default events of this 0 ms media drops the completion scheduled at its
        // duration, so the track doesn't end on its own while time passes.
        unknown.events.clear();
        unknown.scheduleEventAtOffset(60000, (player, shadow) -> { });
        ShadowMediaPlayer.setMediaInfoProvider(source -> unknown);
        MusicService.nextFromOutside(context);
        host.handOn();
        Host.elapse(500);
        // The shuffle command makes the service post a fresh notification to read.
        MusicService.shuffleFromOutside(context);
        host.handOn();
        ProgressBar bar = apply(shown().contentView, context).findViewById(R.id.progress_notif_small);
        // With a duration of 0, the bar falls back to 100 out of 100.
        assertEquals(100, bar.getMax());
        assertEquals(100, bar.getProgress());
    }

    @Test
    public void withoutACurrentTrackTheNotificationIsPlainAndNotOngoing() throws Exception {
        playFirst();
        // The position is cleared and repeat is sent, so the service rebuilds the notification
        // with no current track.
        MusicService.currentPosition = -1;
        MusicService.repeatFromOutside(context);
        host.handOn();
        Notification plain = shown();
        // The plain notification is not ongoing, is titled with the app name and has no custom
        // small layout.
        assertEquals(0, plain.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals("Auralyn", plain.extras.getString(Notification.EXTRA_TITLE));
        assertNull(plain.contentView);
    }

    @Test
    public void minutesAreNotWrappedIntoHours() throws Exception {
        MainActivity main = playFirst();
        ArrayList<MusicService.AudioModel> list = new ArrayList<>(MusicService.globalAudioList);
        // 3725000 ms is 3725 s, or 62 min 5 s, shown as 62:05 rather than wrapped to 01:02:05.
        list.get(0).duration = 3725000;
        MainActivity.AudioAdapter adapter = main.new AudioAdapter(main, list);
        MainActivity.AudioAdapter.ViewHolder row =
                adapter.onCreateViewHolder(new FrameLayout(main), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("62:05", text(row.itemView, R.id.tv_item_duration));

        // The media player reports the next track as 3725000 ms long, and both the notification
        // and the player must show that total.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3725000, 0));
        MusicService.nextFromOutside(context);
        host.handOn();
        assertEquals("62:05", text(apply(shown().bigContentView, context), R.id.tv_notif_total_big));
        // host.player() is the player opened by the first tap, and it must now show the new
        // track's total too.
        assertEquals("62:05", text(host.player().getWindow().getDecorView(), R.id.tv_time_total));
    }
}
