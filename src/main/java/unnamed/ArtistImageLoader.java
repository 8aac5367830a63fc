/*
 * Binds an artist's name, subtitle and picture into a grid holder or a list holder. When the
 * artist has no image path yet, it starts a background download task and loads an empty path, so
 * the custom target shows its fallback drawable. Each load uses the file's modification time as
 * its cache signature, so a rewritten image file is fetched again rather than served from cache.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.Glide;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

import java.io.File;

public class ArtistImageLoader {
    public void bindGridItem(final Context context, ArtistGridViewHolder holder, int position, ArtistList artists){
        String artistName = artists.getArtistName(position);
        String filePath = artists.getArtistImagePath(position);
        holder.artistName.setText(artistName);
        holder.songCount.setText(artists.getSubtitle(position));
        // A null path becomes "" so the File and Glide calls below get a non-null string; a
        // missing file's lastModified is 0, which gives the signature "0".
        if (filePath == null){
            filePath = "";
            new Thread(new ArtistImageDownloadTask(this,context,artistName)).start();
        }

        // The context must be a Base_Activity or this cast throws; once that activity is
        // destroyed, no load is started.
        if (!((Base_Activity)context).isDestroyed()){
            Glide.with(context)
                    .fromString()
                    .load(filePath)
                    .signature(new StringSignature(Long.toString(new File(filePath).lastModified())))
                    .override(200,200)
                    .placeholder(R.drawable.ic_launcher)
                    .crossFade(750)
                    .dontTransform()
                    .override(300,300)
                    .into(new GridArtistImageTarget(this,holder.artwork,context));
        }
    }

    public void bindListItem(final Context context, ArtistViewHolder holder, int position, ArtistList artists){
        String artistName = artists.getArtistName(position);
        String artworkPath = artists.getArtistImagePath(position);
        holder.titleView.setText(artistName);
        holder.countView.setText(artists.getSubtitle(position));
        if (artworkPath == null){
            artworkPath = "";
            new Thread(new ListArtistImageDownloadTask(this,context,artistName)).start();
        }

        if (!((Base_Activity)context).isDestroyed()){
            Glide.with(context)
                    .fromString()
                    .load(artworkPath)
                    .signature(new StringSignature(Long.toString(new File(artworkPath).lastModified())))
                    .override(300, 300)
                    .placeholder(R.drawable.ic_launcher)
                    .dontTransform()
                    .crossFade(750)
                    .into(new ListArtistImageTarget(this,holder.artworkView,context));
        }
    }
}
