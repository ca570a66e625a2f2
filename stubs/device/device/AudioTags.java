package device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

/**
 * Part of the device stand-in (the media provider and decoder a phone has): reads what the
 * device's media scanner and decoder would from an audio file, through jaudiotagger.
 */
final class AudioTags {

    // Held, so that the quieted logger is not collected and made anew at its default level.
    private static final Logger QUIET = Logger.getLogger("org.jaudiotagger");

    static {
        QUIET.setLevel(Level.OFF);
    }

    final String title;
    final String artist;
    final int durationMs;
    final byte[] picture;

    private AudioTags(File file) throws Exception {
        AudioFile audio = AudioFileIO.read(file);
        Tag tag = audio.getTag();
        String name = file.getName();
        // RIFF INFO texts come with their terminating NULs, which a device's scanner drops.
        String tagTitle = tag == null ? "" : tag.getFirst(FieldKey.TITLE).replace("\0", "");
        String tagArtist = tag == null ? "" : tag.getFirst(FieldKey.ARTIST).replace("\0", "");
        Artwork artwork = tag == null ? null : tag.getFirstArtwork();
        title = tagTitle.isEmpty() ? name.replaceFirst("\\.[^.]*$", "") : tagTitle;
        artist = tagArtist.isEmpty() ? "<unknown>" : tagArtist;
        durationMs = (int) Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
        picture = artwork == null ? null : artwork.getBinaryData();
    }

    /** The file's tags, or null when it can't be read as audio. */
    static AudioTags read(File file) {
        try {
            return new AudioTags(file);
        } catch (Exception unreadable) {
            return null;
        }
    }

    /** The file an open descriptor reads, found through /proc as Linux keeps it. */
    static File fileOf(java.io.FileDescriptor descriptor) {
        try {
            java.lang.reflect.Field fd = java.io.FileDescriptor.class.getDeclaredField("fd");
            fd.setAccessible(true);
            return Files.readSymbolicLink(Path.of("/proc/self/fd/" + fd.getInt(descriptor))).toFile();
        } catch (Exception gone) {
            return null;
        }
    }
}
