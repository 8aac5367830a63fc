package unnamed;

import android.content.Context;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

import java.io.File;

public class AlbumArtLoader2 {


    /**
     * The context must be a Base_Activity. Nothing is loaded once that activity is destroyed.
     */
    public void loadGridArt(final Context context, GridAlbumViewHolder holder, int position, AlbumList albums, String description) {
        holder.nameText.setText(albums.getAlbumName(position));
        holder.songCountText.setText(description);
        final File albumArt = new File(albums.getAlbumArt(position));

        if (!((Base_Activity) context).isDestroyed()) {
            fk.b(context)
                    .a(albumArt)
                    .a(new ri(albumArt.getAbsolutePath()))
                    .a(300, 300)
                    .c(R.drawable.ic_launcher)
                    .a(750)
                    .a(new GridArtworkTarget(this, holder.artImage, context));
        }
    }

    /**
     * Passes the file's last-modified time to ri where the grid passes the path. File.lastModified
     * gives 0 for a missing file, so all missing files give "0".
     */
    public void loadListArt(final Context context, ListAlbumViewHolder holder, int position, AlbumList albums, String description) {
        holder.titleText.setText(albums.getAlbumName(position));
        holder.countText.setText(description);

        final File albumArt = new File(albums.getAlbumArt(position));
        fk.b(context)
                .a(albumArt)
                .a(new ri(Long.toString(albumArt.lastModified())))
                .a(300, 300)
                .c(R.drawable.ic_launcher)
                .a(750)
                .a(new ListArtworkTarget(this, holder.artworkImage, context));
    }

}
