package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the device's media provider and decoder, which Robolectric lacks. install() scans
 * one folder of real audio files into an in-memory audio table served under the authority
 * "media", the way the device's scanner fills MediaStore, and lets MediaPlayer play those files
 * for their real duration. Covers come from ShadowEmbeddedPicture.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "audio";
    private final Map<DataSource, File> playable = new HashMap<>();
    private SQLiteDatabase db;

    /** Registers the provider for the folder's audio files and hands them to the decoder. */
    public static void install(File folder) {
        MediaStoreProvider provider =
                Robolectric.buildContentProvider(MediaStoreProvider.class).create("media").get();
        provider.scan(folder);
        // Descriptors the app opens are traced back to their file, so they play like the path.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> {
            File file = AudioTags.fileOf(descriptor);
            return file == null ? descriptor.toString() : file.getAbsolutePath();
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            File file = provider.playable.get(source);
            AudioTags tags = file == null ? null : AudioTags.read(file);
            return tags == null ? null : new ShadowMediaPlayer.MediaInfo(tags.durationMs, 0);
        });
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " duration INTEGER, _data TEXT, is_music INTEGER)");
        return true;
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
                continue;
            }
            AudioTags tags = AudioTags.read(file);
            if (tags == null) continue;
            String where = file.getParentFile().getName();
            boolean music = !where.equals("Ringtones") && !where.equals("Notifications")
                    && !where.equals("Alarms");
            ContentValues row = new ContentValues();
            row.put(MediaStore.Audio.Media.TITLE, tags.title);
            row.put(MediaStore.Audio.Media.ARTIST, tags.artist);
            row.put(MediaStore.Audio.Media.DURATION, tags.durationMs);
            row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
            row.put(MediaStore.Audio.Media.IS_MUSIC, music ? 1 : 0);
            db.insert(TABLE, null, row);
            playable.put(DataSource.toDataSource(file.getAbsolutePath()), file);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Uris without an audio segment give null here, whereas the device's provider also serves
        // images, video and other files.
        if (!uri.getPathSegments().contains("audio")) return null;
        if (uri.getLastPathSegment().matches("\\d+")) {
            String byId = MediaStore.Audio.Media._ID + " = ?";
            selection = selection == null ? byId : "(" + selection + ") AND " + byId;
            String[] args = selectionArgs == null ? new String[0] : selectionArgs;
            selectionArgs = Arrays.copyOf(args, args.length + 1);
            selectionArgs[args.length] = String.valueOf(ContentUris.parseId(uri));
        }
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = query(uri, new String[] {MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (row == null || !row.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(row.getString(0)),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every Uri, unlike the device's media provider, which reports a MIME type
        // for its items.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are refused here, and so are delete and update below. The device's media
        // provider accepts new entries from apps.
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
