/*
 * Feeds an ArtistList into a grid RecyclerView of artist cards and holds the multi-selection state
 * that ArtistGridViewHolder changes on taps and long presses. Binding goes through
 * ArtistImageLoader, which fills the name, subtitle and picture, unless images are paused during
 * scrolling. Selection overlays are set on every bind. A ScrollPositionTracker on the RecyclerView
 * reports scroll state back here; with the optimised-scrolling setting at 15, the visible cells
 * are rebound when scrolling stops.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class ArtistsGridAdapter extends RecyclerView.Adapter<ArtistGridViewHolder> implements OnScrollStateListener{
    Context context;
    ArtistList artists;
    GridSelectionListener selectionListener;
    GridLongClickListener longClickListener;
    GridMenuListener menuListener;
    /**
     * One flag per artist position in selection mode, empty otherwise; the bind code treats empty
     * as nothing selected.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<Boolean>();
    GridLayoutManager layoutManager;
    RecyclerView recyclerView;
    ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
    /**
     * Count of true flags, updated by the holders and by selectAll and deselectAll.
     */
    int selectedCount = 0;
    boolean showImages = true;
    DisplaySettings settings;
    boolean selectionMode = false;
    /**
     * Filled by applyTheme and set as backgrounds by each new holder.
     */
    Drawable overlayDrawable, buttonDrawable, cardDrawable;
    int themeMode;


    public ArtistsGridAdapter(Context context, ArtistList artists, GridLayoutManager layoutManager, RecyclerView recyclerView){
        this.artists = artists;
        this.context = context;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.scrollTracker.setOnScrollStateListener(this);
        this.recyclerView.addOnScrollListener(scrollTracker);
        settings = new DisplaySettings(context);
        // Runs before any holder is created, since ArtistGridViewHolder reads these drawables in
        // its constructor.
        applyTheme();
    }

    @Override
    public ArtistGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_artists_grid_fragment, parent, false);
        return new ArtistGridViewHolder(this,v);
    }

    @Override
    public void onBindViewHolder(ArtistGridViewHolder holder, int position) {

        // While images are paused during scrolling, the card gets text and the placeholder only,
        // and no load or download starts.
        if (showImages){
            // A new loader is created for each bind; it holds no fields, so nothing carries over
            // between calls.
            ArtistImageLoader imageLoader = new ArtistImageLoader();
            imageLoader.bindGridItem(context, holder, position, artists);
        }else {
            holder.artistName.setText(artists.getArtistName(position));
            holder.songCount.setText((artists.getSubtitle(position)));
            holder.artwork.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }

        // Overlay visibility is reset on each bind because holders are recycled between positions.
        if (selectedFlags.isEmpty()){
            holder.overlay.setVisibility(View.GONE);
        }else {
            if (selectedFlags.get(position)){
                holder.overlay.setVisibility(View.VISIBLE);
            }else{
                holder.overlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, boolean isIdle) {
        // Only the value 15 links image loading to scrolling; any other value leaves showImages
        // unchanged.
        if (settings.getOptimisedScrolling() == 15) {
            showImages = isIdle;
            if (isIdle) {
                // Only the cells visible when scrolling stops are rebound, which loads their
                // artwork.
                Integer[] visiblePositions = scrollTracker.getVisiblePositions(recyclerView.getLayoutManager());
                for (Integer p : visiblePositions) {
                    notifyItemChanged(p);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return artists.getCount();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme(){
        int sdkVersion = Build.VERSION.SDK_INT;
        themeMode = new ThemePreferences(context).getTheme();
        Resources res = context.getResources();
        // 1 selects the dark resources
        if (themeMode == 1){
            // API 21 and later use the theme-aware getDrawable with a null theme; earlier versions
            // use the one-argument call.
            if (sdkVersion >= 21){
                buttonDrawable = res.getDrawable(R.drawable.button_dark_3dot,null);
                cardDrawable = res.getDrawable(R.drawable.dark_card,null);
                overlayDrawable = res.getDrawable(R.drawable.overlay_dark_long_press,null);
            }else {
                buttonDrawable = res.getDrawable(R.drawable.button_dark_3dot);
                cardDrawable = res.getDrawable(R.drawable.dark_card);
                overlayDrawable = res.getDrawable(R.drawable.overlay_dark_long_press);
            }
        }else {
            if (sdkVersion >= 21){
                buttonDrawable = res.getDrawable(R.drawable.button_light_3dot,null);
                cardDrawable = res.getDrawable(R.drawable.light_card,null);
                overlayDrawable = res.getDrawable(R.drawable.overlay_light_long_press,null);
            }else {
                buttonDrawable = context.getResources().getDrawable(R.drawable.button_light_3dot);
                cardDrawable = context.getResources().getDrawable(R.drawable.light_card);
                overlayDrawable = res.getDrawable(R.drawable.overlay_light_long_press);
            }
        }
    }

    public void exitSelectionMode(){
        selectionMode = false;
        // Clearing first leaves deselectAll nothing to loop over; it then resets the count and
        // rebinds, which hides every overlay.
        selectedFlags.clear();
        deselectAll();
    }

    public ArrayList<Integer> getSelectedPositions(){
        ArrayList<Integer> positions = new ArrayList<Integer>();
        // Ascending positions of the marked artists; empty outside selection mode.
        for (int i=0; i<selectedFlags.size();i++){
            if (selectedFlags.get(i)){
                positions.add(i);
            }
        }
        return positions;
    }

    public void selectAll(){
        // Needs selectedFlags sized to the artist count, which is only the case in selection mode.
        for (int i=0; i<artists.getCount(); i++){
            selectedFlags.set(i,true);
        }
        selectedCount = artists.getCount();
        notifyDataSetChanged();
    }

    public void deselectAll(){
        // Skipped when no flags exist, so the method can also be called outside selection mode.
        if (!selectedFlags.isEmpty()){
            for (int i=0; i<artists.getCount(); i++){
                selectedFlags.set(i,false);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setSelectionListener(GridSelectionListener selectionListener){
        this.selectionListener = selectionListener;
    }

    public void setLongClickListener(GridLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    public void setMenuListener(GridMenuListener menuListener){
        this.menuListener = menuListener;
    }
}
