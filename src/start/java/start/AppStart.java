/*
 * Drives the app once under Robolectric from a single JUnit test, using a folder path taken from
 * the music system property. The steps run in a fixed order. The folder is checked first. The
 * external storage and the media provider are installed before the activity exists. Then the
 * launcher's activity is built and the main looper drained, and only after that are the list, the
 * two panels and the window read. The text and shown helpers each read one view by id, and they
 * fail with a cast or null error when that id is absent or is of another type.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elleNix.Auralyn.R;

import device.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: runs the app under Robolectric, its host here, on a folder of audio files
 * (-Dmusic=DIR). It does the host's part only: sets up the device (external storage and the media
 * stand-in over that folder), launches MainActivity as the launcher does, lets the main looper
 * run, prints what the home screen shows and writes a PNG of it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // An unset property gives the empty string, which the check below refuses before the File
        // is used for anything.
        String music = System.getProperty("music", "");
        File folder = new File(music);
        if (music.isEmpty() || !folder.isDirectory() || !folder.canRead()) {
            throw new IllegalArgumentException("Can't read the music folder '" + music
                    + "': give a readable folder of audio files with -Dmusic=DIR");
        }
        // Storage and the media provider are put in place first, so they already exist when the
        // activity starts and looks for tracks.
        ShadowEnvironment.addExternalDir("sdcard0");
        MediaStoreProvider.install(folder);

        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is whichever component the launch intent names; if the package declares no
        // launcher activity, getLaunchIntentForPackage returns null and this line throws.
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() moves the activity through create, start, post-create, resume and visible, so
        // its views exist before they are read.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs the tasks posted to the main looper while the activity started, so queued work has
        // landed before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_audio_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        // No adapter means the list was never filled, which is reported as zero tracks.
        int rows = adapter == null ? 0 : adapter.getItemCount();
        System.out.println("Home screen: " + rows + " track(s)");
        for (int i = 0; i < rows; i++) {
            // Each position gets a freshly created and bound holder instead of a laid-out child,
            // so rows outside the visible area are printed too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println("  " + text(row.itemView, R.id.tv_item_title) + " | "
                    + text(row.itemView, R.id.tv_item_artist) + " | "
                    + text(row.itemView, R.id.tv_item_duration));
        }
        System.out.println("Mini player: " + shown(activity, R.id.cv_mini_player));
        System.out.println("Banner: " + shown(activity, R.id.linear_banner_host));

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory; the target folder must already exist or
        // the stream fails to open.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
