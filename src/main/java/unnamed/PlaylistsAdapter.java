/*
 * Feeds a RecyclerView with one row per playlist name, taken from either a PlaylistLoader or a
 * PlaylistNames source. It keeps the same multi-select state as the song list: selection stays
 * empty until a long-press in PlaylistHolder fills it and turns on selectionMode. initTheme
 * prepares the menu icon and overlay colour, which each holder reads once when it is built.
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

public class PlaylistsAdapter extends RecyclerView.Adapter<PlaylistHolder> {

    /**
     * Each constructor sets only one of these two; the other stays null.
     */
    PlaylistLoader playlistsSource;
    PlaylistNames songsSource;

    Context context;

    Drawable menuIcon;
    ArrayList<Boolean> selection = new ArrayList<>();

    LinearLayoutManager layoutManager;

    int theme;
    int overlayColor;
    int selectedCount = 0;

    boolean selectionMode = false;

    OnPlaylistClickListener onClickListener;
    OnPlaylistLongClickListener onLongClickListener;
    OnPlaylistMenuClickListener menuClickListener;


    public PlaylistsAdapter(Context context, PlaylistLoader playlists,
                            LinearLayoutManager layoutManager) {
        this.playlistsSource = playlists;
        this.context = context;
        this.layoutManager = layoutManager;

        initTheme();
    }

    public PlaylistsAdapter(Context context, PlaylistNames songsSource,
                            LinearLayoutManager layoutManager) {
        this.songsSource = songsSource;
        this.context = context;
        this.layoutManager = layoutManager;
        initTheme();
    }


    @Override
    public PlaylistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_holder_playlists_fragment, parent, false);
        PlaylistHolder holder = new PlaylistHolder(this, view);
        return holder;
    }

    @Override
    public void onBindViewHolder(PlaylistHolder holder, int position) {

        if(playlistsSource != null) {
            holder.nameView.setText(playlistsSource.getName(position));
        }
        if(songsSource != null) {
            holder.nameView.setText(songsSource.getItem(position));
            // With the PlaylistNames source, rows 0 and 1 get no menu button. Visibility is set on
            // every bind because holders are recycled between positions.
            if(position == 1){
                holder.menuButton.setVisibility(View.GONE);
            } else if(position == 0) {
                holder.menuButton.setVisibility(View.GONE);
            } else {
                holder.menuButton.setVisibility(View.VISIBLE);
            }
        }

        // Before selection starts, or after clearSelection, the overlay is hidden. Otherwise it
        // follows this row's flag.
        if(!selection.isEmpty()) {

            if(selection.get(position)) {
                holder.overlayView.setVisibility(View.VISIBLE);
            } else {
                holder.overlayView.setVisibility(View.GONE);
            }
        } else {
            holder.overlayView.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        int count = 0;
        // With a PlaylistLoader, the row count comes from getIdCount while selection is sized and
        // filled from getNameCount. The selection flags line up with rows only when the two counts
        // match.
        if(songsSource != null) {
            count = songsSource.getCount();
        }   else {
            count  = playlistsSource.getIdCount();
        }
        return count;
    }

    /**
     * Theme 1 uses the dark overlay colour and menu button, and any other value the light ones.
     * The API 21 branch passes a null theme to getDrawable.
     */
    @TargetApi(21)

    public void initTheme() {

        int sdk = Build.VERSION.SDK_INT;

        Resources resources = context.getResources();

        ThemePreferences themeHelper = new ThemePreferences(context);
        theme = themeHelper.getTheme();

        if (theme == 1) {
            overlayColor = resources.getColor(R.color.dark_ItemOverlay);
            if (sdk >= 21) {
                menuIcon = resources.getDrawable(R.drawable.button_dark_3dot, null);
            } else {

                menuIcon = resources.getDrawable(R.drawable.button_dark_3dot);
            }
        } else {
            overlayColor = resources.getColor(R.color.light_ItemOverlay);
            if (sdk >= 21) {
                menuIcon = resources.getDrawable(R.drawable.button_light_3dot, null);
            } else {
                menuIcon = resources.getDrawable(R.drawable.button_light_3dot);
            }
        }

    }


    /**
     * Emptying selection first means deselectAll skips its loop and just zeros selectedCount and
     * redraws, ending selection mode with no overlays.
     */
    public void clearSelection() {
        selectionMode = false;

        selection.clear();
        deselectAll();
    }

    /**
     * Returns the positions whose flag is true, in ascending order. The list is empty when
     * selection has not started.
     */
    public ArrayList<Integer> getSelectedPositions(){
        ArrayList<Integer> listOfPositions = new ArrayList<>();
        for(int position = 0; position < selection.size(); position++) {
            if(selection.get(position) == true) {
                listOfPositions.add(position);
            }
        }
        return listOfPositions;
    }


    /**
     * Requires selection already filled by a long-press, since set() on a shorter list throws
     * IndexOutOfBoundsException.
     */
    public void selectAll() {
        if(playlistsSource != null) {
            for (int position = 0; position < playlistsSource.getNameCount(); position++) {
                selection.set(position, true);
            }
            selectedCount = playlistsSource.getNameCount();
            notifyDataSetChanged();
        }else {
            for (int position = 0; position < songsSource.getCount(); position++) {
                selection.set(position, true);
            }
            selectedCount = songsSource.getCount();
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves selectionMode as it is; only the flags and count are reset before the redraw.
     */
    public void deselectAll() {
        if(!selection.isEmpty()) {
            if (playlistsSource != null) {
                for (int position = 0; position < playlistsSource.getNameCount(); position++) {
                    selection.set(position, false);
                }
            } else {
                for (int position = 0; position < songsSource.getCount(); position++) {
                    selection.set(position, false);
                }
            }
        }
        selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Taps call the item and menu listeners directly, so both must be set before rows are tapped.
     * The long-click listener may stay null, in which case long-presses never start selection.
     */
    public void setItemClickListener(OnPlaylistClickListener listener) {
        this.onClickListener = listener;
    }

    public void setItemLongClickListener(OnPlaylistLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    public void setMenuClickListener(OnPlaylistMenuClickListener listener) {
        this.menuClickListener = listener;
    }

}
