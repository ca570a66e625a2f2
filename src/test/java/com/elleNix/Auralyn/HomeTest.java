/*
 * Checks the home screen from the launcher onward: its texts, colours and status bar in day and
 * night mode, which scanned files reach the list and how they are labelled and ordered, the
 * request for all-files access with the list loading once it is granted, and the mini player that
 * follows the loaded track. Each test builds a fresh Host over a temporary folder, writes WAV
 * files into it, scans them and launches. The static helpers read a view by id under a given
 * parent and are reused by the other test classes.
 */
package com.elleNix.Auralyn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int color(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getCurrentTextColor();
    }

    static int icon(View parent, int id) {
        // Compares icons by the drawable resource the image was created from, read through
        // Robolectric's drawable shadow.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads the laid-out child at that index, so it works only for rows the list has actually
     * placed.
     */
    static String row(RecyclerView list, int index) {
        View row = list.getChildAt(index);
        return text(row, R.id.tv_item_title) + "|" + text(row, R.id.tv_item_artist) + "|"
                + text(row, R.id.tv_item_duration);
    }

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        MainActivity main = new Host(temp.getRoot()).scan().launch();
        View root = main.getWindow().getDecorView();
        assertEquals("مكتبتي الموسيقية", text(root, R.id.tv_title_main));
        assertEquals(ContextCompat.getColor(main, R.color.colorTextPrimary), color(root, R.id.tv_title_main));
        assertEquals(ContextCompat.getColor(main, R.color.colorTextSecondary), color(root, R.id.tv_subtitle_main));
        // In day mode the window asks for dark status-bar icons; the night test below expects no
        // flag.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, root.getSystemUiVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linear_banner_host).getVisibility());
        // No track is loaded yet, so the mini player is GONE while the banner shows.
        assertEquals(View.GONE, main.findViewById(R.id.cv_mini_player).getVisibility());
    }

    @Test
    public void listShowsLongMusicFilesSortedByTitleWithFallbackTexts() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("1.wav", 2, "beta", "Bee", null);
        // 62.5 s shows as 01:02, one minute and two seconds, with the half second dropped.
        host.wav("2.wav", 62.5, "Alpha", "<unknown>", null);
        host.wav("3.wav", 2, " ", " ", null);
        // This 1 s file is left out, while the 2 s files stay.
        host.wav("4.wav", 1, "Short", "S", null);
        File gone = host.wav("5.wav", 2, "Gone", "G", null);
        // A file under a Ringtones folder is scanned but not expected in the list.
        host.wav("Ringtones/6.wav", 2, "Ring", "R", null);
        host.scan();
        // The file is deleted after the scan, so the media index still lists a file that no longer
        // exists and the list must skip it.
        assertTrue(gone.delete());
        RecyclerView list = host.launch().findViewById(R.id.rv_audio_list);
        // Of the six files, only 1.wav, 2.wav and 3.wav remain.
        assertEquals(3, list.getChildCount());
        // The blank title and artist, and the <unknown> artist below, are shown with the fallback
        // texts, and the blank-titled track comes first.
        assertEquals("مقطع صوتي|فنان غير معروف|00:02", row(list, 0));
        assertEquals("Alpha|فنان غير معروف|01:02", row(list, 1));
        assertEquals("beta|Bee|00:02", row(list, 2));
    }

    @Test
    public void withoutAllFilesAccessTheSettingsScreenIsAskedAndTheListLoadsOnReturn() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("1.wav", 2, "One", "O", null);
        host.scan();
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Setting the all-files-access op to IGNORED for this app's uid makes the access read as
        // not granted.
        shadowOf(ops).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The launch sends the user to this package's settings page instead of loading the list.
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, asked.getAction());
        assertEquals("package:" + app.getPackageName(), asked.getDataString());
        RecyclerView list = controller.get().findViewById(R.id.rv_audio_list);
        // No adapter is set while access is missing.
        assertNull(list.getAdapter());
        shadowOf(ops).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Granting access and then passing through pause and resume loads the list, which holds a
        // single track here.
        controller.pause().resume();
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void miniPlayerFollowsTheLoadedTrack() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("1.wav", 5, "One", "Uno", null);
        host.wav("2.wav", 5, "Two", "Dos", null);
        MainActivity main = host.scan().launch();
        View card = main.findViewById(R.id.cv_mini_player);
        // Tapping the mini player before any track is loaded opens nothing.
        card.performClick();
        host.handOn();
        assertTrue(host.activities.isEmpty());

        RecyclerView list = main.findViewById(R.id.rv_audio_list);
        host.tapRow(main, 0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("One", text(card, R.id.tv_mini_title));
        assertEquals("Uno", text(card, R.id.tv_mini_artist));
        // A playing track shows the pause icon.
        assertEquals(R.drawable.ic_pause, icon(card, R.id.btn_mini_play));
        assertEquals(1f, list.getChildAt(0).getAlpha(), 0);
        // Rows other than the loaded track are drawn at 0.96 alpha.
        assertEquals(0.96f, list.getChildAt(1).getAlpha(), 0);

        // The mini player's button pauses playback once handOn delivers its intent to the service.
        main.findViewById(R.id.btn_mini_play).performClick();
        host.handOn();
        assertFalse(MusicService.isPlayingNow());
        assertEquals(R.drawable.ic_play, icon(card, R.id.btn_mini_play));
        card.performClick();
        host.handOn();
        // With a track loaded, the card opens the player: this is the second player, after the one
        // tapRow opened.
        assertEquals(2, host.activities.size());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeTakesTheLightTextColours() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("1.wav", 2, "One", "Uno", null);
        MainActivity main = host.scan().launch();
        View root = main.getWindow().getDecorView();
        assertEquals(0xFFBFE9E5, color(root, R.id.tv_title_main));
        assertEquals(0xFF8FCBC5, color(root, R.id.tv_subtitle_main));
        // At night there is no light-status-bar flag, and the status bar takes the dark colour
        // checked next.
        assertEquals(0, root.getSystemUiVisibility());
        assertEquals(Color.parseColor("#12191A"), main.getWindow().getStatusBarColor());
        View row = ((RecyclerView) main.findViewById(R.id.rv_audio_list)).getChildAt(0);
        assertEquals(0xFFBFE9E5, color(row, R.id.tv_item_title));
        assertEquals(0xFF8FCBC5, color(row, R.id.tv_item_artist));
        assertEquals(0xFFBFE9E5, color(row, R.id.tv_item_duration));
        // The player opened from a tapped row follows the same night colours.
        View player = host.tapRow(main, 0).player().getWindow().getDecorView();
        assertEquals(0xFFBFE9E5, color(player, R.id.tv_player_title));
        assertEquals(0xFF8FCBC5, color(player, R.id.tv_player_artist));
        assertEquals(0xFF8FCBC5, color(player, R.id.tv_time_total));
    }
}
