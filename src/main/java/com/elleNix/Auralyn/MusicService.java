/*
 * Runs audio playback as a started Android service that holds its state in static fields: the
 * shared player, the playlist, the current index and the shuffle and repeat flags. Other screens
 * call the static helper methods, which only send an action Intent. onStartCommand dispatches that
 * action to playAudio, togglePlayPause, playNext, playPrev, seekTo or stopPlaybackAndService.
 * After a state change these methods rebuild the custom notification, call startForeground, and
 * broadcast ACTION_AUDIO_STATE_CHANGED so the UI can read the static getters again. The
 * notification buttons send the same action Intents back to this service.
 */
package com.elleNix.Auralyn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class MusicService extends Service {

    /**
     * The channel created in onCreate and every notification built below use this id, so the two
     * must stay equal for notifications to appear on Android O and later.
     */
    public static final String CHANNEL_ID = "Auralyn_Channel";
    /**
     * onStartCommand acts on these action strings. The static helpers and the notification
     * PendingIntents both send them, so renaming one means changing every sender as well.
     */
    public static final String ACTION_TOGGLE_PLAY = "com.elleNix.Auralyn.TOGGLE_PLAY";
    public static final String ACTION_NEXT = "com.elleNix.Auralyn.NEXT";
    public static final String ACTION_PREV = "com.elleNix.Auralyn.PREV";
    public static final String ACTION_SHUFFLE = "com.elleNix.Auralyn.SHUFFLE";
    public static final String ACTION_REPEAT = "com.elleNix.Auralyn.REPEAT";
    public static final String ACTION_SEEK = "com.elleNix.Auralyn.SEEK";
    public static final String ACTION_PLAY_INDEX = "com.elleNix.Auralyn.PLAY_INDEX";
    public static final String ACTION_STOP_SERVICE = "com.elleNix.Auralyn.STOP_SERVICE";
    /**
     * sendUiRefreshBroadcast sends this action. Unlike the commands above, it is a broadcast the
     * service emits, not one it receives.
     */
    public static final String ACTION_AUDIO_STATE_CHANGED = "ACTION_AUDIO_STATE_CHANGED";

    /**
     * A null player means no track is loaded. playAudio creates the player lazily and reuses it,
     * and stopPlaybackAndService releases it and sets it back to null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * startAndPlay stores the caller's list object directly rather than a copy, so later changes
     * the caller makes to that list are seen here.
     */
    public static ArrayList<AudioModel> globalAudioList = new ArrayList<>();
    /**
     * The value -1 means nothing is selected. buildNotification treats any index outside the list
     * as "no track" and builds a generic notification instead.
     */
    public static int currentPosition = -1;
    /**
     * Read by playNext and playPrev. It has no effect when the list has one item.
     */
    public static boolean isShuffle = false;
    /**
     * Only the completion listener in playAudio reads this flag. Manual next and previous ignore
     * it.
     */
    public static boolean isRepeat = false;

    private NotificationManager notificationManager;

    /**
     * Holds one track. Both playback and artwork lookup try path first and fall back to uri.
     */
    public static class AudioModel {
        public long id;
        public String title;
        public String artist;
        public long duration;
        public String path;
        public Uri uri;

        public AudioModel(long id, String title, String artist, long duration, String path, Uri uri) {
            this.id = id;
            this.title = title;
            this.artist = artist;
            this.duration = duration;
            this.path = path;
            this.uri = uri;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned before createNotificationChannel, which calls it on Android O and
        // later.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null Intent when it restarts a sticky service, so there is no
        // command to run.
        if (intent == null) return START_STICKY;
        String action = intent.getAction();
        // Any exception from a command is swallowed, so a failing command ends quietly and
        // START_STICKY is still returned.
        try {
            if (ACTION_PLAY_INDEX.equals(action)) {
                // A missing extra gives -1, and the command is then ignored.
                int position = intent.getIntExtra("position", -1);
                if (position >= 0) playAudio(position);
            } else if (ACTION_TOGGLE_PLAY.equals(action)) {
                togglePlayPause();
            } else if (ACTION_NEXT.equals(action)) {
                playNext();
            } else if (ACTION_PREV.equals(action)) {
                playPrev();
            } else if (ACTION_SHUFFLE.equals(action)) {
                // The notification is rebuilt so the shuffle button tint matches the new value,
                // and the UI is told to refresh.
                isShuffle = !isShuffle;
                updateNotification();
                sendUiRefreshBroadcast();
            } else if (ACTION_REPEAT.equals(action)) {
                isRepeat = !isRepeat;
                updateNotification();
                sendUiRefreshBroadcast();
            } else if (ACTION_SEEK.equals(action)) {
                // A missing extra seeks to 0, the start of the track.
                int seekTo = intent.getIntExtra("seek_to", 0);
                seekTo(seekTo);
            } else if (ACTION_STOP_SERVICE.equals(action)) {
                stopPlaybackAndService();
            }
        } catch (Exception ignored) {
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service is only started, never bound.
        return null;
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O. Low importance with lights and
        // vibration off keeps the frequent notification updates quiet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "مشغل الموسيقى",
                    NotificationManager.IMPORTANCE_LOW
            );
            channel.setDescription("التحكم في تشغيل الصوت");
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the fallback for null, empty or whitespace-only text. Any other text is returned
     * untrimmed.
     */
    private String safeText(String text, String fallback) {
        if (text == null || text.trim().equals("")) return fallback;
        return text;
    }

    private String safeArtist(String artist) {
        // Also treats the literal string "<unknown>" as a missing artist.
        if (artist == null || artist.trim().equals("") || artist.equals("<unknown>")) return "فنان غير معروف";
        return artist;
    }

    /**
     * Integer division truncates, and minutes are not capped at 59. For example 125999 ms gives
     * 125 s, shown as "02:05", and 3725000 ms gives "62:05".
     */
    public static String formatDuration(long milli) {
        long totalSeconds = milli / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Returns the raw embedded artwork bytes, or null. One retriever serves both attempts, and the
     * finally block releases it whichever way the method exits.
     */
    public static byte[] getEmbeddedPictureBytes(Context context, AudioModel audio) {
        if (audio == null) return null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // First try the physical file path.
            try {
                // The file path is tried only when it is non-blank and the file exists. A failure
                // there, or a file without a picture, falls through to the uri attempt.
                if (audio.path != null && !audio.path.trim().equals("")) {
                    File audioFile = new File(audio.path);
                    if (audioFile.exists()) {
                        retriever.setDataSource(audio.path);
                        byte[] picture = retriever.getEmbeddedPicture();
                        if (picture != null && picture.length > 0) return picture;
                    }
                }
            } catch (Exception ignored) {
            }

            // Fallback for content Uri.
            try {
                if (audio.uri != null) {
                    retriever.setDataSource(context, audio.uri);
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture != null && picture.length > 0) return picture;
                }
            } catch (Exception ignored) {
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {}
        }
        // Reached when neither source gives a non-empty picture.
        return null;
    }

    public static Bitmap getAlbumArtBitmap(Context context, AudioModel audio, int targetSize) {
        byte[] art = getEmbeddedPictureBytes(context, audio);
        if (art == null) return null;

        // Decodes in two passes: the first reads only the image size, the second decodes a
        // downsampled bitmap.
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(art, 0, art.length, bounds);

            // The sample size doubles until both sides divided by it are at most twice targetSize.
            // For 3000x3000 art and a target of 1200, the limit is 2400: 3000 is too large, so the
            // size becomes 2, which gives 1500 and stops.
            int sampleSize = 1;
            while ((bounds.outWidth / sampleSize) > targetSize * 2 || (bounds.outHeight / sampleSize) > targetSize * 2) {
                sampleSize *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeByteArray(art, 0, art.length, options);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Scales the image so it covers both target sides, then cuts out the middle. For example,
     * 1500x1500 into 1000x320 gives a scale of max(0.667, 0.213) = 0.667, so the image becomes
     * 1000x1000. Then x = 0 and y = 340, and the rows from 340 to 659 are kept.
     */
    private Bitmap centerCropBitmap(Bitmap source, int width, int height) {
        if (source == null) return null;

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float scale = Math.max(
                width / (float) sourceWidth,
                height / (float) sourceHeight
        );

        int scaledWidth = Math.round(sourceWidth * scale);
        int scaledHeight = Math.round(sourceHeight * scale);

        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);

        // Math.max keeps the offset from going negative. Rounding can make a scaled side equal to
        // the target, which gives an offset of 0.
        int x = Math.max(0, (scaledWidth - width) / 2);
        int y = Math.max(0, (scaledHeight - height) / 2);

        return Bitmap.createBitmap(scaled, x, y, width, height);
    }

    /**
     * Crops the source to the target size, then masks it with a rounded rectangle so the corners
     * come out transparent. ARGB_8888 is used because the output needs an alpha channel.
     */
    private Bitmap createRoundedRectBitmap(Bitmap source, int width, int height, float radius) {
        if (source == null) return null;

        Bitmap cropped = centerCropBitmap(source, width, height);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        RectF rect = new RectF(0, 0, width, height);

        // Clears the canvas to fully transparent first, so the corner pixels that SRC_IN leaves
        // empty stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // SRC_IN draws the bitmap only where the white rounded rectangle already has alpha, which
        // trims the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        paint.setXfermode(null);

        return output;
    }

    /**
     * Decodes the artwork at the larger of the two sides and returns null on any failure. The
     * caller then shows the note icon instead.
     */
    private Bitmap createNotificationCover(AudioModel audio, int width, int height, float radius) {
        try {
            Bitmap source = getAlbumArtBitmap(this, audio, Math.max(width, height));
            if (source == null) return null;
            return createRoundedRectBitmap(source, width, height, radius);
        } catch (Exception ignored) {}
        return null;
    }

    /**
     * The list and index are set before the service starts, so playAudio finds them when
     * ACTION_PLAY_INDEX arrives. On Android O and later, startForegroundService requires the
     * service to call startForeground soon after, which playAudio and updateNotification do.
     */
    public static void startAndPlay(Context context, ArrayList<AudioModel> list, int position) {
        globalAudioList = list;
        currentPosition = position;

        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_PLAY_INDEX);
        intent.putExtra("position", position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * This helper and the others below only build an action Intent and start the service the same
     * way. The state change itself happens in onStartCommand.
     */
    public static void toggleFromOutside(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_TOGGLE_PLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void nextFromOutside(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_NEXT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void prevFromOutside(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_PREV);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void shuffleFromOutside(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_SHUFFLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void repeatFromOutside(Context context) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_REPEAT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * seekTo is a position in milliseconds, passed straight to MediaPlayer.seekTo.
     */
    public static void seekFromOutside(Context context, int seekTo) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(ACTION_SEEK);
        intent.putExtra("seek_to", seekTo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * A MediaPlayer in an invalid state throws IllegalStateException. These static readers catch
     * it and report not playing, or 0.
     */
    public static boolean isPlayingNow() {
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (Exception ignored) {
            return false;
        }
    }

    public static int getCurrentPositionMs() {
        try {
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        } catch (Exception ignored) {
            return 0;
        }
    }

    public static int getDurationMs() {
        try {
            return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * An empty list or an out-of-range index is ignored without any notification update.
     */
    private void playAudio(int position) {
        if (globalAudioList == null || globalAudioList.isEmpty()) return;
        if (position < 0 || position >= globalAudioList.size()) return;

        currentPosition = position;
        AudioModel audio = globalAudioList.get(currentPosition);

        try {
            // A reused player is stopped and reset back to the idle state, because setDataSource
            // is only allowed there. Each step has its own catch so that a failed stop does not
            // skip the reset.
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                } catch (Exception ignored) {}
                try {
                    mediaPlayer.reset();
                } catch (Exception ignored) {}
            } else {
                mediaPlayer = new MediaPlayer();
            }

            // First source is the file path. If audio.path is null, new File throws, the error is
            // caught here, and playback falls back to the uri. The input stream is closed right
            // after setDataSource hands its descriptor to the player.
            boolean prepared = false;
            try {
                File file = new File(audio.path);
                if (file.exists()) {
                    FileInputStream inputStream = new FileInputStream(file);
                    try {
                        mediaPlayer.setDataSource(inputStream.getFD());
                    } finally {
                        inputStream.close();
                    }
                    mediaPlayer.prepare();
                    prepared = true;
                }
            } catch (Exception ignored) {
                prepared = false;
            }

            // Second source is the content uri. The reset clears whatever the failed path attempt
            // left behind. A null uri, or an open that fails, throws into the outer catch.
            if (!prepared) {
                mediaPlayer.reset();
                ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(audio.uri, "r");
                if (descriptor != null) {
                    try {
                        mediaPlayer.setDataSource(descriptor.getFileDescriptor());
                    } finally {
                        descriptor.close();
                    }
                    mediaPlayer.prepare();
                    prepared = true;
                }
            }

            // The completion listener is set after start, on the same player. Both branches
            // re-enter playAudio, which reuses this player.
            if (prepared) {
                mediaPlayer.start();

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isRepeat) {
                            playAudio(currentPosition);
                        } else {
                            playNext();
                        }
                    }
                });

                // يجب استدعاء startForeground بعد startForegroundService حتى لا يسبب ANR.
                startForeground(1, buildNotification(true));
                sendUiRefreshBroadcast();
            } else {
                // Reached only when the content resolver returns a null descriptor. The
                // notification is shown without starting playback.
                updateNotification();
            }
        } catch (Exception e) {
            // Any exception while preparing from both sources ends up here. The service still
            // goes foreground, as startForegroundService requires.
            Toast.makeText(this, "تعذر تشغيل هذا الملف", Toast.LENGTH_SHORT).show();
            updateNotification();
        }
    }

    /**
     * Decides between pause and resume from the player's current isPlaying value.
     */
    private void togglePlayPause() {
        // With no player there is nothing to resume. The service goes foreground, as
        // startForegroundService requires, and stops at once.
        if (mediaPlayer == null) {
            updateNotification();
            stopPlaybackAndService();
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updateNotification();
            sendUiRefreshBroadcast();
        } catch (Exception ignored) {
        }
    }

    private void playNext() {
        if (globalAudioList == null || globalAudioList.isEmpty()) {
            updateNotification();
            stopPlaybackAndService();
            return;
        }

        // Shuffle picks a random index different from the current one. The size check above one
        // prevents an endless loop. With two items and a current index of 0, the result is always
        // 1. When the current index is -1, the first draw is accepted.
        if (isShuffle && globalAudioList.size() > 1) {
            Random random = new Random();
            int nextPosition;
            do {
                nextPosition = random.nextInt(globalAudioList.size());
            } while (nextPosition == currentPosition);
            currentPosition = nextPosition;
        } else {
            // Sequential order wraps around. With five items, index 4 goes to 0.
            if (currentPosition < globalAudioList.size() - 1) {
                currentPosition++;
            } else {
                currentPosition = 0;
            }
        }
        playAudio(currentPosition);
    }

    private void playPrev() {
        if (globalAudioList == null || globalAudioList.isEmpty()) {
            updateNotification();
            stopPlaybackAndService();
            return;
        }

        // Previous in shuffle mode draws another random index just like next. No history is kept.
        if (isShuffle && globalAudioList.size() > 1) {
            Random random = new Random();
            int nextPosition;
            do {
                nextPosition = random.nextInt(globalAudioList.size());
            } while (nextPosition == currentPosition);
            currentPosition = nextPosition;
        } else {
            // Index 0 wraps to the last item. An index of -1 also fails the check and goes to the
            // last item.
            if (currentPosition > 0) {
                currentPosition--;
            } else {
                currentPosition = globalAudioList.size() - 1;
            }
        }
        playAudio(currentPosition);
    }

    /**
     * With no player there is nothing to seek, so the service stops, as togglePlayPause does.
     */
    private void seekTo(int seekTo) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seekTo);
                updateNotification();
                sendUiRefreshBroadcast();
            } else {
                updateNotification();
                stopPlaybackAndService();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops, resets and releases the player, then sets it to null. After that the static getters
     * return false or 0, and playAudio creates a new player next time.
     */
    private void stopPlaybackAndService() {
        try {
            if (mediaPlayer != null) {
                try {
                    if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                } catch (Exception ignored) {}
                try {
                    mediaPlayer.reset();
                } catch (Exception ignored) {}
                mediaPlayer.release();
            }
        } catch (Exception ignored) {
        }
        mediaPlayer = null;

        // stopForeground(true) also removes the notification. The broadcast comes last so the UI
        // reads the cleared state.
        stopForeground(true);
        stopSelf();
        sendUiRefreshBroadcast();
    }

    /**
     * Notifies and then calls startForeground, both with id 1, the same id playAudio uses, so each
     * call replaces that one notification. The startForeground call also meets the foreground
     * requirement for every startForegroundService command. Errors are swallowed.
     */
    private void updateNotification() {
        try {
            Notification notification = buildNotification(isPlayingNow());
            if (notificationManager != null) {
                notificationManager.notify(1, notification);
            }
            startForeground(1, notification);
        } catch (Exception ignored) {
        }
    }

    private Notification buildNotification(boolean isPlaying) {
        // With no valid current track, returns a plain notification that is not ongoing and has no
        // controls.
        if (globalAudioList == null || globalAudioList.isEmpty() || currentPosition < 0 || currentPosition >= globalAudioList.size()) {
            return new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_music_note)
                    .setContentTitle("Auralyn")
                    .setContentText("مشغل الموسيقى")
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setOngoing(false)
                    .build();
        }

        AudioModel audio = globalAudioList.get(currentPosition);

        // FLAG_IMMUTABLE exists only from Android M, so older versions pass 0.
        int flagImmutable = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flagImmutable = PendingIntent.FLAG_IMMUTABLE;
        }

        // Each control gets its own request code and action. FLAG_UPDATE_CURRENT updates an
        // existing matching PendingIntent instead of creating a duplicate.
        PendingIntent shufflePendingIntent = PendingIntent.getService(this, 100,
                new Intent(this, MusicService.class).setAction(ACTION_SHUFFLE), PendingIntent.FLAG_UPDATE_CURRENT | flagImmutable);
        PendingIntent prevPendingIntent = PendingIntent.getService(this, 101,
                new Intent(this, MusicService.class).setAction(ACTION_PREV), PendingIntent.FLAG_UPDATE_CURRENT | flagImmutable);
        PendingIntent togglePendingIntent = PendingIntent.getService(this, 102,
                new Intent(this, MusicService.class).setAction(ACTION_TOGGLE_PLAY), PendingIntent.FLAG_UPDATE_CURRENT | flagImmutable);
        PendingIntent nextPendingIntent = PendingIntent.getService(this, 103,
                new Intent(this, MusicService.class).setAction(ACTION_NEXT), PendingIntent.FLAG_UPDATE_CURRENT | flagImmutable);
        PendingIntent repeatPendingIntent = PendingIntent.getService(this, 104,
                new Intent(this, MusicService.class).setAction(ACTION_REPEAT), PendingIntent.FLAG_UPDATE_CURRENT | flagImmutable);

        Intent openIntent = new Intent(this, PlayerActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing PlayerActivity instance forward
        // instead of stacking a new one.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent openPendingIntent = PendingIntent.getActivity(this, 110, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | flagImmutable);

        RemoteViews small = new RemoteViews(getPackageName(), R.layout.notification_player_small);
        RemoteViews big = new RemoteViews(getPackageName(), R.layout.notification_player_big);

        String title = safeText(audio.title, "مقطع صوتي");
        String artist = safeArtist(audio.artist);

        // An unknown duration (0 or less) sets the maximum to 100. The progress is clamped into
        // the range 0 to that maximum, so 5000 ms with a duration of 0 shows a full bar, 100 of
        // 100.
        int currentMs = getCurrentPositionMs();
        int durationMs = getDurationMs();
        int maxProgress = durationMs > 0 ? durationMs : 100;
        int progress = currentMs < 0 ? 0 : currentMs;
        if (progress > maxProgress) progress = maxProgress;

        // The button shows the action that is available, so pause appears while the track is
        // playing.
        int playIcon = isPlaying ? R.drawable.ic_pause : R.drawable.ic_play;

        // The compact and expanded layouts each get a cover decoded at their own size with the
        // same corner radius. A null cover falls back to the note icon.
        Bitmap smallNotificationCover =
                createNotificationCover(audio, 1000, 320, 28f);

        Bitmap bigNotificationCover =
                createNotificationCover(audio, 1200, 520, 28f);

        if (smallNotificationCover != null) {
            small.setImageViewBitmap(R.id.img_notif_cover_small, smallNotificationCover);
        } else {
            small.setImageViewResource(R.id.img_notif_cover_small, R.drawable.ic_music_note);
        }

        if (bigNotificationCover != null) {
            big.setImageViewBitmap(R.id.img_notif_cover_big, bigNotificationCover);
        } else {
            big.setImageViewResource(R.id.img_notif_cover_big, R.drawable.ic_music_note);
        }

        // Small notification
        small.setTextViewText(R.id.tv_notif_title_small, title);
        small.setTextViewText(R.id.tv_notif_artist_small, artist);
        small.setProgressBar(R.id.progress_notif_small, maxProgress, progress, false);

        small.setImageViewResource(R.id.btn_notif_shuffle_small, R.drawable.ic_shuffle);
        small.setImageViewResource(R.id.btn_notif_prev_small, R.drawable.ic_prev);
        small.setImageViewResource(R.id.btn_notif_play_small, playIcon);
        small.setImageViewResource(R.id.btn_notif_next_small, R.drawable.ic_next);
        small.setImageViewResource(R.id.btn_notif_repeat_small, R.drawable.ic_repeat);

        // Only the shuffle and repeat tints follow their flags. The other buttons always pass true
        // and always get the active color.
        small.setInt(R.id.btn_notif_shuffle_small, "setColorFilter", getNotifIconColor(isShuffle));
        small.setInt(R.id.btn_notif_prev_small, "setColorFilter", getNotifIconColor(true));
        small.setInt(R.id.btn_notif_play_small, "setColorFilter", getNotifIconColor(true));
        small.setInt(R.id.btn_notif_next_small, "setColorFilter", getNotifIconColor(true));
        small.setInt(R.id.btn_notif_repeat_small, "setColorFilter", getNotifIconColor(isRepeat));

        // Tapping the cover, text or progress bar opens the player screen. The buttons send
        // commands back to this service.
        small.setOnClickPendingIntent(R.id.img_notif_cover_small, openPendingIntent);
        small.setOnClickPendingIntent(R.id.tv_notif_title_small, openPendingIntent);
        small.setOnClickPendingIntent(R.id.tv_notif_artist_small, openPendingIntent);
        small.setOnClickPendingIntent(R.id.progress_notif_small, openPendingIntent);

        small.setOnClickPendingIntent(R.id.btn_notif_shuffle_small, shufflePendingIntent);
        small.setOnClickPendingIntent(R.id.btn_notif_prev_small, prevPendingIntent);
        small.setOnClickPendingIntent(R.id.btn_notif_play_small, togglePendingIntent);
        small.setOnClickPendingIntent(R.id.btn_notif_next_small, nextPendingIntent);
        small.setOnClickPendingIntent(R.id.btn_notif_repeat_small, repeatPendingIntent);

        // Big notification
        big.setTextViewText(R.id.tv_notif_title_big, title);
        big.setTextViewText(R.id.tv_notif_artist_big, artist);
        big.setTextViewText(R.id.tv_notif_current_big, formatDuration(currentMs));
        big.setTextViewText(R.id.tv_notif_total_big, formatDuration(durationMs));
        big.setProgressBar(R.id.progress_notif_big, maxProgress, progress, false);

        big.setImageViewResource(R.id.btn_notif_shuffle_big, R.drawable.ic_shuffle);
        big.setImageViewResource(R.id.btn_notif_prev_big, R.drawable.ic_prev);
        big.setImageViewResource(R.id.btn_notif_play_big, playIcon);
        big.setImageViewResource(R.id.btn_notif_next_big, R.drawable.ic_next);
        big.setImageViewResource(R.id.btn_notif_repeat_big, R.drawable.ic_repeat);

        big.setInt(R.id.btn_notif_shuffle_big, "setColorFilter", getNotifIconColor(isShuffle));
        big.setInt(R.id.btn_notif_prev_big, "setColorFilter", getNotifIconColor(true));
        big.setInt(R.id.btn_notif_play_big, "setColorFilter", getNotifIconColor(true));
        big.setInt(R.id.btn_notif_next_big, "setColorFilter", getNotifIconColor(true));
        big.setInt(R.id.btn_notif_repeat_big, "setColorFilter", getNotifIconColor(isRepeat));

        big.setOnClickPendingIntent(R.id.img_notif_cover_big, openPendingIntent);
        big.setOnClickPendingIntent(R.id.tv_notif_title_big, openPendingIntent);
        big.setOnClickPendingIntent(R.id.tv_notif_artist_big, openPendingIntent);
        big.setOnClickPendingIntent(R.id.progress_notif_big, openPendingIntent);
        big.setOnClickPendingIntent(R.id.tv_notif_current_big, openPendingIntent);
        big.setOnClickPendingIntent(R.id.tv_notif_total_big, openPendingIntent);

        big.setOnClickPendingIntent(R.id.btn_notif_shuffle_big, shufflePendingIntent);
        big.setOnClickPendingIntent(R.id.btn_notif_prev_big, prevPendingIntent);
        big.setOnClickPendingIntent(R.id.btn_notif_play_big, togglePendingIntent);
        big.setOnClickPendingIntent(R.id.btn_notif_next_big, nextPendingIntent);
        big.setOnClickPendingIntent(R.id.btn_notif_repeat_big, repeatPendingIntent);

        // setOnlyAlertOnce keeps the repeated rebuilds quiet. DecoratedCustomViewStyle wraps the
        // two custom layouts in the system's standard notification frame.
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_note)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setShowWhen(false)
                .setContentIntent(openPendingIntent)
                .setCustomContentView(small)
                .setCustomBigContentView(big)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .build();
    }

    private void sendUiRefreshBroadcast() {
        try {
            Intent broadcast = new Intent(ACTION_AUDIO_STATE_CHANGED);
            // setPackage limits delivery to receivers in this app.
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns one fixed ARGB color for active controls and a different one for inactive controls.
     */
    private int getNotifIconColor(boolean active) {
        return active ? 0xFF1E2328 : 0xFF2D343C;
    }
}
