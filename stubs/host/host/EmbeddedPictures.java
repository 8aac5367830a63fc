/*
 * Host side (Robolectric): stands in for the part of Android's MediaMetadataRetriever that reads a
 * music file's embedded picture, which Robolectric's retriever leaves out. It reads the file's tag
 * with jaudiotagger; everything else stays Robolectric's. Tests that need it name it in
 * @Config(shadows = EmbeddedPictures.class).
 */
package host;

import android.media.MediaMetadataRetriever;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class EmbeddedPictures extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    /** The first picture of the file's tag, or null when it has none. */
    @Implementation
    protected byte[] getEmbeddedPicture() throws Exception {
        Tag tag = AudioFileIO.read(new File(path)).getTag();
        return tag == null || tag.getFirstArtwork() == null ? null : tag.getFirstArtwork().getBinaryData();
    }
}
