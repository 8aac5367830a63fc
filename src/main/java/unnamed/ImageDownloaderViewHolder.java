/*
 * Holds one image row and sizes its image as a square half the screen width. Only the button, not
 * the whole row, reports taps.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnevel.musicplayer.Activities.Activity_Image_Downloader;
import com.valnevel.musicplayer.R;

public class ImageDownloaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    ImageView imageView;
    Button button;
    final ImageDownloaderAdapter adapter;

    public ImageDownloaderViewHolder(ImageDownloaderAdapter adapter, View view)
    {
        super(view);
        this.adapter=adapter;
        imageView=(ImageView)view.findViewById(R.id.imageView_view_holder_image_downloader);
        button=(Button)view.findViewById(R.id.button_view_holder_image_downloader);

        button.setOnClickListener(this);

        // The adapter's context is cast to Activity_Image_Downloader, so the adapter must be
        // created with that activity or this line throws ClassCastException.
        Display display = ((Activity_Image_Downloader)adapter.context).getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width and height are both half the screen width, so a 1080 px wide screen gives 540 by
        // 540.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(metrics.widthPixels/2, metrics.widthPixels/2);

        imageView.setLayoutParams(p);
        imageView.requestLayout();
    }

    @Override
    public void onClick(View view)
    {
        // The listener is null-checked, so rows still work before one is set.
        if(adapter.clickListener!=null) adapter.clickListener.onImageClick(view, getAdapterPosition());
    }
}
