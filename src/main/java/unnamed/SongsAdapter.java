/*
 * Binds a Songs collection to song rows in a RecyclerView, giving each row a title, artist,
 * rating, selection overlay and album art. Selection state is kept here as a Boolean list parallel
 * to song indices, plus a running count. SongsTabViewHolder fills that list on the first long
 * press and flips entries on taps, and the methods here clear, fill or read it. With optimised
 * scrolling on, a ScrollPositionTracker reports scroll state to onScrollStateChanged, which pauses
 * and resumes art loading and rebinds the visible rows. The theme colour and menu drawable are
 * resolved once in the constructor and read by each new holder.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class SongsAdapter extends RecyclerView.Adapter<SongsTabViewHolder> implements OnScrollStateListener {

    Context context;
    Songs songs;
    SongClickListener selectionListener;
    SongsTabLongClickListener longClickListener;
    SongsTabMenuListener menuListener;
    DisplaySettings settings;
    /**
     * Holds one entry per song index. It stays empty outside selection mode, and get(position)
     * during binding relies on it matching songs in size once it is filled.
     */
    ArrayList<Boolean> selected = new ArrayList<>();
    ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    int theme;
    int overlayColor;
    /**
     * Kept in step with selected by holder taps and long presses, and reset or set by the bulk
     * methods below.
     */
    int selectedCount = 0;
    /**
     * Follows the flag passed to onScrollStateChanged. While it is false, rows show the launcher
     * icon instead of album art.
     */
    boolean loadImages = true;
    boolean selectionMode = false;
    Drawable dotDrawable;

    public SongsAdapter(Context context, Songs songs, LinearLayoutManager layoutManager, RecyclerView recyclerView){
        this.songs = songs;
        this.context = context;
        this.layoutManager = layoutManager;
        this.settings = new DisplaySettings(context);
        this.recyclerView = recyclerView;

        // Setup album art optimized scrolling
        scrollTracker.setOnScrollStateListener(this);
        // Routes the tracker's scroll callbacks to onScrollStateChanged on this adapter.
        this.recyclerView.addOnScrollListener(scrollTracker);

        // Must run before any holder is created, because holders read overlayColor and dotDrawable
        // in their constructors.
        loadThemeResources();
    }

    /**
     * Makes each row as wide as the default display and lets its height wrap its content.
     */
    @Override
    public SongsTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_songs_fragment, parent, false);

        // Window manager so we can get the screen width
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Layout params with the screen width
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(wm.getDefaultDisplay().getWidth(), RecyclerView.LayoutParams.WRAP_CONTENT);

        // Set layout params on view
        v.setLayoutParams(layoutParams);

        // create view holder
        SongsTabViewHolder holder = new SongsTabViewHolder(this, v);

        return holder;
    }

    @Override
    public void onViewRecycled(SongsTabViewHolder holder) {
        super.onViewRecycled(holder);

    }

    /**
     * Fills text and rating on every bind, then sets the overlay and album art according to
     * selection and loading state.
     */
    @Override
    public void onBindViewHolder(SongsTabViewHolder holder, int position) {
        holder.titleView.setText(songs.getTitle(position));
        holder.nameView.setText(songs.getArtist(position));
        holder.ratingBar.setRating(songs.getRating(position));

        // Rating display mode 0 shows the bar, and any other value hides it.
        if (settings.getSongsRatingDisplayMode() == 0) {
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        // An empty list means selection mode is off, so the overlay is hidden without indexing.
        if(!selected.isEmpty()){
            if(selected.get(position)){
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        } else {
            holder.overlayView.setVisibility(View.GONE);
        }

        // Load album art into holder if required
        if(loadImages) {

            // The cast requires context to be a Base_Activity. Returning early for a destroyed
            // activity leaves the art view with whatever image it already had.
            try {
                // Skip loading once the activity has been destroyed
                if(((Base_Activity)context).isDestroyed()){
                    return;
                }

                // This call can throw FileNotFoundException, which the catch below turns into the
                // launcher icon.
                Uri uri = (new UiUtils(context)).getAlbumArtUri(songs.getAlbumId(position));

                // The signature is the song's modification time as a string, so a cached image is
                // reloaded when that time changes. Images are decoded at 200 by 200 and faded in
                // over 750 ms.
                Glide.with(context)
                        .fromUri()
                        .load(uri)
                        .signature(new StringSignature(Long.toString(songs.getDateModified(position))))
                        .override(200, 200)
                        .error(R.drawable.ic_launcher)
                        .crossFade(750)
                        .into(new SongImageTarget(this, holder.artView));

            } catch (FileNotFoundException ex){
                ex.printStackTrace();
                holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
            }

        } else {
            // Art loading is paused, so the row shows a placeholder until onScrollStateChanged
            // rebinds it.
            holder.artView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }
    }

    /**
     * Acts only when the optimised scrolling setting equals 15. A true state turns loading back on
     * and rebinds each visible position; for example, if rows 4 to 9 are visible, all six are
     * rebound and fetch their art.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, boolean state) {
        // Update the playlist view with the new visible artwork
        if(settings.getOptimisedScrolling() == 15){
            loadImages = state;

            if(state){
                Integer[] recyclerPositions = scrollTracker.getVisiblePositions(recyclerView.getLayoutManager());
                for(int i: recyclerPositions){
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Theme 1 takes the dark overlay and menu icon, and any other theme takes the light ones. From
     * API 21 up, the drawable is fetched through the theme-aware overload with a null theme.
     */
    @TargetApi(21)
    public void loadThemeResources(){
        int apiVersion = Build.VERSION.SDK_INT;
        Resources resources = context.getResources();
        ThemePreferences themeS = new ThemePreferences(context);
        theme = themeS.getTheme();

        if(theme == 1){
            overlayColor = resources.getColor(R.color.dark_ItemOverlay);
            if(apiVersion >= 21) {
                dotDrawable = resources.getDrawable(R.drawable.button_dark_3dot, null);
            } else {
                dotDrawable = resources.getDrawable(R.drawable.button_dark_3dot);
            }
        } else {
            overlayColor = resources.getColor(R.color.light_ItemOverlay);
            if(apiVersion >= 21) {
                dotDrawable = resources.getDrawable(R.drawable.button_light_3dot, null);
            } else {
                dotDrawable = resources.getDrawable(R.drawable.button_light_3dot);
            }
        }
    }

    /**
     * Empties the list first, so deselectAll skips its loop and only zeroes the count and redraws.
     */
    public void clearSelection(){
        selectionMode = false;
        selected.clear();
        deselectAll();
    }

    /**
     * Returns selected indices in ascending order, or an empty list outside selection mode.
     */
    public ArrayList<Integer> getSelectedPositions() {
        ArrayList<Integer> positions = new ArrayList<>();

        for(int i = 0; i < selected.size(); i++){
            if(selected.get(i)){
                positions.add(i);
            }
        }

        return positions;
    }

    /**
     * Uses set, so selected must already hold one entry per song, as it does after a long press.
     * Otherwise set throws IndexOutOfBoundsException.
     */
    public void selectAll(){

        for(int i = 0; i < songs.size(); i++){
            selected.set(i, true);
        }

        selectedCount = songs.size();
        notifyDataSetChanged();
    }

    /**
     * The guard lets this run while the list is empty. Any non-empty list is assumed to match
     * songs in size.
     */
    public void deselectAll(){

        if (!selected.isEmpty()) {
            for (int i = 0; i < songs.size(); i++) {
                selected.set(i, false);
            }
        }

        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SongClickListener clickListener){
        selectionListener = clickListener;
    }

    public void setLongClickListener(SongsTabLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    public void setMenuListener(SongsTabMenuListener menuListener){
        this.menuListener = menuListener;
    }
}
