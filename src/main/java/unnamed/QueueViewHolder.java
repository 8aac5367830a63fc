/*
 * Holds one queue row's views and routes its clicks back through the owning adapter. At creation
 * it takes its styling from the adapter's display settings and shared drawables. Taps on the row
 * go to the item listener and taps on the three-dot button go to the menu listener, both with the
 * current adapter position.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnevel.musicplayer.R;

public class QueueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


    final QueueAdapter adapter;

    TextView titleView;
    TextView artistView;
    ImageView dragView;
    Button menuButton;


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QueueViewHolder(QueueAdapter adapter, View v) {
        super(v);

        this.adapter = adapter;



        titleView = (TextView)v.findViewById(R.id.textView_view_holder_queue_song_title);
        artistView = (TextView)v.findViewById(R.id.textView_view_holder_queue_artist_name);
        dragView = (ImageView) v.findViewById(R.id.imageView_drag_view_holder_queue);
        menuButton = (Button)v.findViewById(R.id.button_view_holder_queue_3dot);
        menuButton.setOnClickListener(this);

        // One handler serves both the row and the button; onClick tells them apart by view id.
        v.setOnClickListener(this);

        // A setting of 0 selects both text views, which a TextView needs before marquee scrolling
        // can run; any other value deselects them.
        if(adapter.settings.getScrollingText() == 0){
            titleView.setSelected(true);
            artistView.setSelected(true);
        }else{
            titleView.setSelected(false);
            artistView.setSelected(false);
        }


        dragView.setBackground(adapter.dragDrawable);
        menuButton.setBackground(adapter.buttonDrawable);

    }



    @Override
    public void onClick(View view) {

        if(view.getId() != R.id.button_view_holder_queue_3dot){
            // getAdapterPosition gives the row's current place after moves, and it can be
            // RecyclerView.NO_POSITION while a layout update is pending.
            adapter.itemClickListener.onItemClick(view, getAdapterPosition());
        }else{
            adapter.menuClickListener.onMenuClick(menuButton, getAdapterPosition());
        }
    }
}
