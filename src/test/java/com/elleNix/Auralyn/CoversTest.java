/*
 * Checks how an embedded cover picture becomes the bitmaps the app shows. A red 300 px PNG tagged
 * into the first track must come out as rounded 120 px squares in the list and the mini player. It
 * must also appear as a round 320 px disc in the player and as wide rounded bitmaps in both
 * notification layouts. The untagged track falls back to the note icon. A second test checks how a
 * large cover is downsampled when it is decoded for a target size.
 */
package com.elleNix.Auralyn;

import static com.elleNix.Auralyn.HomeTest.icon;
import static com.elleNix.Auralyn.NotificationTest.apply;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoversTest {
    @Rule public TemporaryFolder temp = new TemporaryFolder();

    /** Checks the cover's size, that (inset, inset) is cut away and that the centre is red. */
    private static void assertCover(View parent, int id, int width, int height, int inset) {
        // Expects a BitmapDrawable; any other drawable type makes the cast throw.
        Bitmap cover = ((BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable()).getBitmap();
        // Width and height are compared as one string, so a failure shows both values.
        assertEquals(width + "x" + height, cover.getWidth() + "x" + cover.getHeight());
        // A fully transparent pixel near the corner is what shows that the corner was cut away.
        assertEquals(0, Color.alpha(cover.getPixel(inset, inset)));
        assertEquals(Color.RED, cover.getPixel(width / 2, height / 2));
    }

    @Test
    public void anEmbeddedCoverShowsRoundedEverywhereAndRoundOnTheDisc() throws Exception {
        Host host = new Host(temp.getRoot());
        host.wav("1.wav", 5, "One", "Uno", Host.png(300, 300, Color.RED));
        host.wav("2.wav", 5, "Two", "Dos", null);
        MainActivity main = host.scan().launch();
        RecyclerView list = main.findViewById(R.id.rv_audio_list);
        assertCover(list.getChildAt(0), R.id.img_item_icon, 120, 120, 1);
        assertEquals(R.drawable.ic_music_note, icon(list.getChildAt(1), R.id.img_item_icon));

        View player = host.tapRow(main, 0).player().getWindow().getDecorView();
        assertCover(main.getWindow().getDecorView(), R.id.img_mini_album, 120, 120, 1);
        // On the 320 px disc, (40, 40) lies about 170 px from the centre (160, 160), beyond the
        // 160 px radius. It is transparent only if the disc is round and not merely rounded.
        assertCover(player, R.id.img_album_disc, 320, 320, 40);
        Notification notification = shadowOf(host.service.get()).getLastForegroundNotification();
        // The notification covers are checked after inflating the RemoteViews into real views.
        assertCover(apply(notification.contentView, RuntimeEnvironment.getApplication()), R.id.img_notif_cover_small, 1000, 320, 1);
        assertCover(apply(notification.bigContentView, RuntimeEnvironment.getApplication()), R.id.img_notif_cover_big, 1200, 520, 1);

        player.findViewById(R.id.btn_next).performClick();
        // handOn delivers the next intent to the service before the second track's covers are
        // read.
        host.handOn();
        assertEquals(R.drawable.ic_music_note, icon(player, R.id.img_album_disc));
        notification = shadowOf(host.service.get()).getLastForegroundNotification();
        assertEquals(R.drawable.ic_music_note,
                icon(apply(notification.contentView, RuntimeEnvironment.getApplication()), R.id.img_notif_cover_small));
    }

    @Test
    public void aLargeCoverIsDecodedAtHalvesUntilBothSidesFitTwiceTheTarget() throws Exception {
        Host host = new Host(temp.getRoot());
        File file = host.wav("1.wav", 2, "One", "Uno", Host.png(3000, 3000, Color.RED));
        host.scan();
        MusicService.AudioModel model = new MusicService.AudioModel(1, "One", "Uno", 2000, file.getPath(), null);
        // Trace: twice the 1200 target is 2400. The 3000 px side exceeds it, so it is halved once
        // to 1500, which fits, giving 1500x1500 rather than exactly 1200.
        Bitmap cover = MusicService.getAlbumArtBitmap(RuntimeEnvironment.getApplication(), model, 1200);
        assertEquals("1500x1500", cover.getWidth() + "x" + cover.getHeight());
    }
}
