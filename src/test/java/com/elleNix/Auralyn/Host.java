package com.elleNix.Auralyn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.ads.UnityAds;

import device.MediaStoreProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The host's part for the tests: the device, its music folder, and handing on started intents. */
final class Host {
    private static final Logger TAGGER = Logger.getLogger("org.jaudiotagger");
    final File folder;
    final List<PlayerActivity> activities = new ArrayList<>();
    ServiceController<MusicService> service;

    Host(File folder) {
        this.folder = folder;
        TAGGER.setLevel(Level.OFF);
        ShadowEnvironment.addExternalDir("sdcard0");
        // Frames run only as the test moves the clock, so the disc's endless turn can't hold idle().
        ShadowChoreographer.setPaused(true);
        MusicService.mediaPlayer = null;
        MusicService.globalAudioList = new ArrayList<>();
        MusicService.currentPosition = -1;
        MusicService.isShuffle = false;
        MusicService.isRepeat = false;
        ReflectionHelpers.setStaticField(UnityAds.class, "initialized", false);
    }

    /** Scans the folder into the media stand-in, as the device's scanner would. */
    Host scan() {
        MediaStoreProvider.install(folder);
        return this;
    }

    /** A mono 8 kHz WAV of silence, tagged when title, artist or cover is given. */
    File wav(String name, double seconds, String title, String artist, byte[] cover) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        int samples = (int) (8000 * seconds);
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        if (title != null || artist != null || cover != null) {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateAndSetDefault();
            if (title != null) tag.setField(FieldKey.TITLE, title);
            if (artist != null) tag.setField(FieldKey.ARTIST, artist);
            if (cover != null) {
                Artwork artwork = ArtworkFactory.getNew();
                artwork.setBinaryData(cover);
                artwork.setMimeType("image/png");
                artwork.setPictureType(3);
                tag.setField(artwork);
            }
            audio.commit();
        }
        return file;
    }

    static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Launches MainActivity as the launcher does. */
    MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /** Runs the main looper through one frame, so views are laid out and drawn. */
    static void idle() {
        elapse(20);
    }

    /** Lets the given time pass on the main looper. */
    static void elapse(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Hands every started service intent to the one MusicService and every activity to its own. */
    Host handOn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; idle()) {
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                service = Robolectric.buildService(MusicService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; idle()) {
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(PlayerActivity.class.getName())) {
                activities.add(Robolectric.buildActivity(PlayerActivity.class, intent).setup().get());
            }
        }
        return this;
    }

    /** Taps a row of the home screen's list and hands on what the tap started. */
    Host tapRow(MainActivity main, int row) {
        ((RecyclerView) main.findViewById(R.id.rv_audio_list)).getChildAt(row).performClick();
        return handOn();
    }

    PlayerActivity player() {
        return activities.get(activities.size() - 1);
    }
}
