/*
 * Shows a list of downloadable images, loading each row's URL with Glide into a target that swaps
 * in the launcher icon if the load fails. Taps reach the image click listener through each row's
 * button.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class ImageDownloaderAdapter extends RecyclerView.Adapter<ImageDownloaderViewHolder>
{
    ImageClickListener clickListener;
    Context context;
    private ArrayList<ImageLink> images;

    public ImageDownloaderAdapter(Context context, ArrayList<ImageLink> images)
    {
        this.context=context;
        this.images=images;
    }

    @Override
    public ImageDownloaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_image_downloader, parent, false);
        return new ImageDownloaderViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(final ImageDownloaderViewHolder holder, final int position)
    {
        // Shows the launcher icon until the image arrives, then fades the image in over 750 ms. A
        // new ImageDownloaderTarget is built on each bind.
        Glide.with(context)
            .load(images.get(position).getImageUrl())
            .placeholder(R.drawable.ic_launcher)
            .crossFade(750)
            .into(new ImageDownloaderTarget(this, holder.imageView));
    }

    @Override
    public int getItemCount()
    {
        return images.size();
    }

    /**
     * This listener may stay null, because the view holder checks it before calling.
     */
    public void setOnImageClickListener(ImageClickListener clickListener)
    {
        this.clickListener=clickListener;
    }
}
