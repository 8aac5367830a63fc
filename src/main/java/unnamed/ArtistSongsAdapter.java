/*
 * Feeds an artist's songs into a RecyclerView list, binding title, album, duration and album art
 * for each row, and keeps the multi-selection state that ArtistSongViewHolder edits. The adapter
 * registers a ScrollPositionTracker on the RecyclerView and itself as that tracker's listener.
 * With the optimised-scrolling setting at 15, art is skipped while scrolling and the visible rows
 * are rebound once scrolling stops. Theme resources are read once in the constructor by applyTheme
 * and handed to each new holder.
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

import com.bumptech.glide.Glide;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ArtistSongsAdapter extends RecyclerView.Adapter<ArtistSongViewHolder> implements OnScrollStateListener{
    Context context;
    Songs songs;
    SongSelectionListener selectionListener;
    SongLongClickListener longClickListener;
    SongMenuListener menuListener;
    /**
     * One flag per song position while in selection mode; empty outside it, which the bind code
     * reads as nothing selected.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<Boolean>();
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    ScrollPositionTracker scrollTracker = new ScrollPositionTracker();
    /**
     * Number of true entries in selectedFlags, kept in step by the holders and by selectAll and
     * deselectAll.
     */
    int selectedCount = 0;
    /**
     * Only onScrollStateChanged clears this, while scrolling; binds then show the placeholder
     * instead of loading art.
     */
    boolean showImages = true;
    DisplaySettings settings;
    boolean selectionMode = false;
    Drawable overflowDrawable;
    int themeMode, overlayColor;


    public ArtistSongsAdapter(Context context, Songs songs, LinearLayoutManager layoutManager, RecyclerView recyclerView){
        this.songs = songs;
        this.context = context;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.scrollTracker.setOnScrollStateListener(this);
        this.recyclerView.addOnScrollListener(this.scrollTracker);
        settings = new DisplaySettings(context);
        // Must run before onCreateViewHolder, because holders read overflowDrawable and
        // overlayColor in their constructor.
        applyTheme();
    }

    @Override
    public ArtistSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_artist_songs_list, parent, false);
        return new ArtistSongViewHolder(this,v);
    }

    @Override
    public void onBindViewHolder(ArtistSongViewHolder holder, int position) {

        holder.title.setText(songs.getTitle(position));
        holder.albumName.setText(songs.getAlbum(position));
        holder.duration.setText(UiUtils.formatDuration(songs.getDuration(position)));
        // The context must be a Base_Activity for this cast; loads are skipped for a destroyed
        // activity and while showImages is false.
        if (showImages && !((Base_Activity) context).isDestroyed()) {
            try {
                // getAlbumArtUri may throw FileNotFoundException. In that case this bind shows
                // the placeholder artwork.
                Uri albumArtUri =new UiUtils(context).getAlbumArtUri(songs.getAlbumId(position) );
                Glide.with(context)
                        .fromUri()
                        .load(albumArtUri)
                        .signature(new StringSignature(Long.toString(songs.getDateModified(position))))
                        .override(200,200)
                        .placeholder(R.drawable.ic_launcher)
                        .crossFade(750)
                        .into(holder.artwork);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Clearing cancels any load still pending on this recycled view, so it cannot
                // replace the placeholder set on the next line.
                Glide.clear(holder.artwork);
                holder.artwork.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
            }
        }else{
            holder.artwork.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
        }

        // Holders are recycled, so overlay visibility is set on every bind; with no flags the
        // overlay is hidden.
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
        // Only the setting value 15 ties image loading to the scroll state; with any other value
        // showImages keeps its current value.
        if (settings.getOptimisedScrolling() == 15) {
            showImages = isIdle;
            if (isIdle) {
                // Rebinding only the visible positions loads their art once scrolling stops,
                // without redrawing the whole list.
                Integer[] visiblePositions = scrollTracker.getVisiblePositions(recyclerView.getLayoutManager());
                for (Integer p : visiblePositions) {
                    notifyItemChanged(p);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyTheme(){
        int sdkVersion = Build.VERSION.SDK_INT;
        Resources res = context.getResources();
        themeMode = new ThemePreferences(context).getTheme();
        // 1 selects the dark resources
        if (themeMode == 1){
            overlayColor = res.getColor(R.color.dark_ItemOverlay);
            // API 21 and later use the getDrawable overload that takes a theme, passed as null;
            // older versions use the one-argument form.
            if (sdkVersion >= 21){
                overflowDrawable = res.getDrawable(R.drawable.button_dark_3dot,null);
            }else {
                overflowDrawable = res.getDrawable(R.drawable.button_dark_3dot);
            }
        }else {
            overlayColor = res.getColor(R.color.light_ItemOverlay);
            if (sdkVersion >= 21){
                overflowDrawable = res.getDrawable(R.drawable.button_light_3dot,null);
            }else {
                overflowDrawable = res.getDrawable(R.drawable.button_light_3dot);
            }
        }
    }

    public void exitSelectionMode(){
        selectionMode = false;
        // Flags are cleared before deselectAll, so its loop is skipped and it only zeroes the
        // count and rebinds, which hides every overlay.
        selectedFlags.clear();
        deselectAll();
    }

    public ArrayList<Integer> getSelectedPositions(){
        ArrayList<Integer> positions = new ArrayList<Integer>();
        // Returns positions in ascending order; the list is empty outside selection mode.
        for (int i=0; i<selectedFlags.size();i++){
            if (selectedFlags.get(i)){
                positions.add(i);
            }
        }
        return positions;
    }

    public void selectAll(){
        // Relies on selectedFlags already holding one entry per song, as it does in selection
        // mode.
        for (int i=0; i<songs.size(); i++){
            selectedFlags.set(i,true);
        }
        selectedCount = songs.size();
        notifyDataSetChanged();
    }

    public void deselectAll(){
        if (!selectedFlags.isEmpty()){
            for (int i=0; i<songs.size(); i++){
                selectedFlags.set(i,false);
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    public void setSelectionListener(SongSelectionListener selectionListener){
        this.selectionListener = selectionListener;
    }

    public void setLongClickListener(SongLongClickListener longClickListener){
        this.longClickListener = longClickListener;
    }

    public void setMenuListener(SongMenuListener menuListener){
        this.menuListener = menuListener;
    }
}
