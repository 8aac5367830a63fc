/*
 * Puts an album's name and description text into a grid or list holder, then starts an
 * asynchronous Glide load of the album's artwork file into that holder's image. Both methods scale
 * the image to 300 by 300, show the launcher icon while loading and cross-fade over 750 ms. The
 * adapters create a loader on each bind while artwork is enabled. The target passed to Glide
 * receives the result and swaps in the launcher icon if the load fails.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.Glide;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

import java.io.File;

public class AlbumsAdapterArtLoader {


    /**
     * The grid's cache signature is the artwork file's absolute path, so Glide treats every load
     * of the same path as the same cached image.
     */
    public void loadGridArt(final Context context, GridAlbumViewHolder holder, int position, AlbumList albums, String description) {
        holder.nameText.setText(albums.getAlbumName(position));
        holder.songCountText.setText(description);
        final File albumArt = new File(albums.getAlbumArt(position));

        // The context is cast to Base_Activity, so callers must pass that activity type. No load
        // starts once the activity is destroyed, because Glide refuses requests for destroyed
        // activities.
        if (!((Base_Activity) context).isDestroyed()) {
            Glide.with(context)
                    .load(albumArt)
                    .signature(new StringSignature(albumArt.getAbsolutePath()))
                    .override(300, 300)
                    .placeholder(R.drawable.ic_launcher)
                    .crossFade(750)
                    .into(new GridArtworkTarget(this, holder.artImage, context));
        }
    }

    /**
     * Keys on the file's last-modified time where the grid keys on the path. File.lastModified
     * gives 0 for a missing file, so all missing files give "0".
     */
    public void loadListArt(final Context context, ListAlbumViewHolder holder, int position, AlbumList albums, String description) {
        holder.titleText.setText(albums.getAlbumName(position));
        holder.countText.setText(description);

        final File albumArt = new File(albums.getAlbumArt(position));
        if (!((Base_Activity) context).isDestroyed()) {
            Glide.with(context)
                    .load(albumArt)
                    .signature(new StringSignature(Long.toString(albumArt.lastModified())))
                    .override(300, 300)
                    .placeholder(R.drawable.ic_launcher)
                    .crossFade(750)
                    .into(new ListArtworkTarget(this, holder.artworkImage, context));
        }
    }

}
