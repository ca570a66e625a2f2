package device;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * Part of the device stand-in: MediaMetadataRetriever.getEmbeddedPicture answers the picture
 * embedded in the file's tags, or null when there is none. Registered in robolectric.properties.
 */
@Implements(MediaMetadataRetriever.class)
public class ShadowEmbeddedPicture extends ShadowMediaMetadataRetriever {

    private File file;

    @Override
    @Implementation
    protected void setDataSource(String path) {
        super.setDataSource(path);
        file = new File(path);
    }

    @Override
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        super.setDataSource(context, uri);
        try (ParcelFileDescriptor descriptor =
                context.getContentResolver().openFileDescriptor(uri, "r")) {
            file = AudioTags.fileOf(descriptor.getFileDescriptor());
        } catch (Exception unreadable) {
            throw new IllegalArgumentException(unreadable);
        }
    }

    @Implementation
    protected byte[] getEmbeddedPicture() {
        // When a Uri's descriptor can't be traced to a file, this gives null, whereas a device
        // reads the picture through the descriptor.
        AudioTags tags = file == null ? null : AudioTags.read(file);
        return tags == null ? null : tags.picture;
    }
}
