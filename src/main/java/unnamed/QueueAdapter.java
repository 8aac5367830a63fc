/*
 * Binds the play queue to a RecyclerView, with one row per queue entry showing its title and
 * artist. Theme colours and row drawables are read once by loadThemeSettings during construction
 * and then shared by every view holder it creates. Holders also read the display settings and the
 * two click listeners from this adapter. The row at the queue's current position is drawn in the
 * accent colour with a shadow.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

public class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> {

    Queue queue;
    Context context;
    DisplaySettings settings;
    LinearLayoutManager layoutManager;

    /**
     * These drawables are shared by every row, because each holder sets these same instances as
     * its backgrounds.
     */
    Drawable buttonDrawable;
    Drawable dragDrawable;

    int themeColor;
    int textColor;
    int selectedTextColor;
    /**
     * Theme mode from ThemePreferences: 1 selects the dark drawables and text colour, and any
     * other value selects the light ones.
     */
    int themeMode;


    /**
     * Both listeners must be set before any row is tapped, because QueueViewHolder calls them
     * without checking for null.
     */
    ItemClickListener itemClickListener;
    MenuClickListener menuClickListener;



    public QueueAdapter(Context context, Queue queue, LinearLayoutManager layoutManager) {
        this.queue = queue;
        this.context = context;
        this.layoutManager = layoutManager;
        settings = new DisplaySettings(context);

        // This must run before any holder is created, because QueueViewHolder reads the drawables
        // in its constructor.
        loadThemeSettings();
    }


    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_queue_fragment, parent, false);

        return new QueueViewHolder(this, v);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(QueueViewHolder holder, int position) {



        holder.titleView.setText(queue.getTitleAt(position));
        holder.artistView.setText(queue.getArtistAt(position));



       // Rows are recycled, so both branches set the colour and the shadow; otherwise a reused row
       // that once showed the playing song would keep its highlight.
       int currentPlaying = queue.getPosition();

        if (position == currentPlaying) {
            holder.titleView.setTextColor(selectedTextColor);
            holder.titleView.setShadowLayer(1f, 1f, 1f, textColor);
        } else {
            holder.titleView.setShadowLayer(0f, 0f, 0f, textColor);
            if(themeMode == 1){
                holder.titleView.setTextColor(textColor);
            }else{
                holder.titleView.setTextColor(textColor);
            }

        }
    }


    @Override
    public int getItemCount() {
        return queue.getSize();
    }





    /**
     * Reads the theme preferences, then picks the drawables and text colour. Calling it again
     * updates these fields, but holders that already exist keep the backgrounds set in their
     * constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void loadThemeSettings() {

        Resources colors = context.getResources();

        ThemePreferences themeSettings = new ThemePreferences(context);
        themeColor = themeSettings.getPrimaryColour();
        selectedTextColor = themeSettings.getAccentColour();
        themeMode = themeSettings.getTheme();

        int version = Build.VERSION.SDK_INT;


        if (themeMode == 1) {

            // From API 21 the theme-aware getDrawable overload is used; older versions fall back
            // to the single-argument form.
            if (version >= 21) {
                buttonDrawable = context.getResources().getDrawable(R.drawable.button_dark_3dot, null);
                dragDrawable = context.getResources().getDrawable(R.drawable.ic_drag_queue_grey, null);
            } else {
                buttonDrawable = context.getResources().getDrawable(R.drawable.button_dark_3dot);
                dragDrawable = context.getResources().getDrawable(R.drawable.ic_drag_queue_grey);
            }

            // Wrapping lets DrawableCompat tint the grey drag icon on any API level; the dark
            // theme tints it white and the light branch tints it black.
            dragDrawable = DrawableCompat.wrap(dragDrawable);
            DrawableCompat.setTint(dragDrawable, Color.WHITE);

        } else {

            if (version >= 21) {
                buttonDrawable = context.getResources().getDrawable(R.drawable.button_light_3dot, null);
                dragDrawable = context.getResources().getDrawable(R.drawable.ic_drag_queue_grey, null);
            } else {
                buttonDrawable = context.getResources().getDrawable(R.drawable.button_light_3dot);
                dragDrawable = context.getResources().getDrawable(R.drawable.ic_drag_queue_grey);
            }

            dragDrawable = DrawableCompat.wrap(dragDrawable);
            DrawableCompat.setTint(dragDrawable, Color.BLACK);
        }



        if(themeMode == 1){
            textColor = colors.getColor(R.color.dark_colorPrimaryText);
        }else{
            textColor = colors.getColor(R.color.light_colorPrimaryText);
        }


    }




    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }


}
