/*
 * Finds an artist's thumbnail: removes the characters / . : ' * ? | < > from the name and returns
 * the path of <thumbnails>/<name>/Image.png if that file exists, else null.
 */
package unnamed;

import android.content.Context;

import java.io.File;

public class ArtworkLocator {

    Context context;

    public ArtworkLocator(Context context) {
        this.context = context;
    }

    public String findImagePath(String name) {
        String imagePath = null;
        if (name != null) {
            String cleanName = name.replaceAll("[/\\.:'.*?|<>]", "");
            File f = new File(UiUtils.getArtistThumbnailsDirectory().getPath() + "/" + cleanName + "/Image.png");
            if (f.exists()) {
                imagePath = f.getPath();
            }
        }
        return imagePath;
    }
}
