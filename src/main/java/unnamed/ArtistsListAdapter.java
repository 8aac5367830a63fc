/*
 * Feeds an ArtistList into a RecyclerView as list rows or single-column cards, chosen by the
 * singleColumn flag, and keeps the selection state the rows share. Rows are filled through
 * ArtistImageLoader.bindListItem unless images are paused while scrolling. Overlay visibility
 * follows selectedFlags on every bind. With the optimised-scrolling setting at 15, the
 * ScrollPositionTracker's idle callback rebinds the visible rows so their pictures load.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valnevel.musicplayer.R;

import java.util.ArrayList;

public class ArtistsListAdapter extends RecyclerView.Adapter<ArtistViewHolder> implements OnScrollStateListener {
    Context context;
    ArtistList artists;
    ListSelectionListener selectionListener;
    ListLongClickListener longClickListener;
    ArtistMenuListener menuListener;
    /**
     * One flag per artist in selection mode, empty otherwise; empty is read as nothing selected.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<Boolean>();
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
    /**
     * Count of true flags, reset to 0 by deselectAll and set to the artist count by selectAll.
     */
    int selectedCount = 0;
    /**
     * singleColumn picks the layout for every holder this adapter creates and is set once in the
     * constructor.
     */
    boolean showImages = true, singleColumn;
    DisplaySettings settings;
    boolean selectionMode = false;
    /**
     * Themed resources that applyTheme fills before any holder is created.
     */
    Drawable menuDrawable;
    int themeMode, overlayColor;


    public ArtistsListAdapter(Context context, ArtistList artists, LinearLayoutManager layoutManager, boolean singleColumn, RecyclerView recyclerView){
        this.artists = artists;
        this.context = context;
        this.layoutManager = layoutManager;
        this.singleColumn = singleColumn;
        this.recyclerView = recyclerView;
        this.scrollTracker.setOnScrollStateListener(this);
        this.recyclerView.addOnScrollListener(scrollTracker);
        settings = new DisplaySettings(context);
        applyTheme();
    }

    @Override
    public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (!singleColumn) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_artists_list_fragment, parent, false);
        }else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_artist_single_column_grid_fragment, parent, false);
        }
        return new ArtistViewHolder(this,v);
    }

    @Override
    public void onBindViewHolder(ArtistViewHolder holder, int position) {

        // With images paused, only the text and the placeholder are set, and no download or load
        // starts.
        if (showImages){
            ArtistImageLoader imageLoader = new ArtistImageLoader();
            imageLoader.bindListItem(context,holder,position,artists);
        }else{
            holder.titleView.setText(artists.getArtistName(position));
            holder.countView.setText(artists.getSubtitle(position));
            holder.artworkView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }

        // Recycled holders keep their old overlay state, so it is set again on every bind.
        if (selectedFlags.isEmpty()){
            holder.overlayView.setVisibility(View.GONE);
        }else {
            if (selectedFlags.get(position)){
                holder.overlayView.setVisibility(View.VISIBLE);
            }else{
                holder.overlayView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, boolean isIdle) {
        // Only the setting value 15 ties showImages to the scroll state; any other value leaves it
        // unchanged.
        if (settings.getOptimisedScrolling() == 15) {
            showImages = isIdle;
            if (isIdle) {
                // Rebinding the positions visible when scrolling stops loads their pictures.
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
        Resources res = context.getResources();
        themeMode = new ThemePreferences(context).getTheme();
        // 1 selects the dark resources
        if (themeMode == 1){
            overlayColor = res.getColor(R.color.dark_ItemOverlay);
            // On API 21 and later, the theme-aware getDrawable is called with a null theme.
            if (sdkVersion >= 21){
                menuDrawable = res.getDrawable(R.drawable.button_dark_3dot,null);
            }else {
                menuDrawable = res.getDrawable(R.drawable.button_dark_3dot);
            }
        }else {
            overlayColor = res.getColor(R.color.light_ItemOverlay);
            if (sdkVersion >= 21){
                menuDrawable = res.getDrawable(R.drawable.button_light_3dot,null);
            }else {
                menuDrawable = res.getDrawable(R.drawable.button_light_3dot);
            }
        }
    }

    public void exitSelectionMode(){
        selectionMode = false;
        // After clearing, deselectAll skips its loop, zeroes the count and rebinds, so every
        // overlay is hidden.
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
        // Assumes selectedFlags holds one entry per artist, which is true only in selection mode.
        for (int i=0; i<artists.getCount(); i++){
            selectedFlags.set(i,true);
        }
        selectedCount = artists.getCount();
        notifyDataSetChanged();
    }

    public void deselectAll(){
        // Guarded so that a call with no flags only resets the count and rebinds.
        if (!selectedFlags.isEmpty()){
            for (int i=0; i<artists.getCount(); i++){
                selectedFlags.set(i,false);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setSelectionListener(ListSelectionListener selectionListener){
        this.selectionListener = selectionListener;
    }

    public void setLongClickListener(ListLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    public void setMenuListener(ArtistMenuListener menuListener){
        this.menuListener = menuListener;
    }
}
