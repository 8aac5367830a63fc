package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;
import com.pluscubed.recyclerfastscroll.RecyclerFastScroller;

/**
 * Fragment containing the list of the current queue.
 */
public class QueueFragment extends Fragment implements QueueItemButtonListener, SharedPreferences.OnSharedPreferenceChangeListener,
        ItemClickListener, MenuClickListener {

    /**
     * Shared with QueueAdapter, and also used to build the plain list layout.
     */
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /*
     * Normal recyclerview adapter for queue.
     */
    RecyclerView.Adapter adapter;
    //use this for drag and sort queue
    private QueueAdapter queueAdapter;
    //fast scroller
    private RecyclerFastScroller scroller;
    //queue object
    Queue queue;
    //Music_Service instance
    Music_Service musicService;
    //theme preferences
    SharedPreferences preferences;
    //flag indicating whether bound to service
    boolean serviceBound = false;

    //receiver for service broadcasts
    private BroadcastReceiver receiver = new QueueEventReceiver(this);

    //service connection for binding to service
    private ServiceConnection serviceConnection = new QueueServiceConnection(this);

    /**
     * No adapter is set here. The queue comes from the service, so setupAdapter runs once the
     * service connects.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_queue, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_fragment_queue);
        scroller = (RecyclerFastScroller) rootView.findViewById(R.id.scrollBar_fragment_queue);
        scroller.setRecyclerView(recyclerView);

        layoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
        //register shared pref change listener
        preferences = new ThemePreferences(getActivity()).getPrefs();
        preferences.registerOnSharedPreferenceChangeListener(this);
        //apply custom colors
        applyThemeColors();
        return rootView;
    }

    /**
     * This runs after onCreateView, so recyclerView is already set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //add padding for translucent system bars if necessary
        DisplaySettings displayPreferences = new DisplaySettings(getActivity());
        Configuration configuration = getActivity().getResources().getConfiguration();

        if ((displayPreferences.getStatusNavTransparency() == 1 &&
                new ArtworkSettings(getActivity()).getArtworkDisplayMode() == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                || (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && displayPreferences.getStatusNavTransparency() == 1)) {
            // Only the top padding changes, and it becomes the status bar height; the left, right
            // and bottom padding are kept.
            recyclerView.setPadding(recyclerView.getPaddingLeft(), new UiUtils(getActivity()).getStatusBarHeight(), recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        }
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /*
     * Used to correctly notify the queue adapter that the queue has been changed.
     */
    public void notifyQueueChanged() {
        //update items on ui thread
        getActivity().runOnUiThread(new QueueRefresher(this));
    }

    /*
     * Notify the adapter to remove an item upon removing an item from the queue using context menu.
     */
    public void onItemRemoved(int position) {
        // The caller must already have removed the item from the queue, or the adapter and the
        // queue disagree.
        adapter.notifyItemRemoved(position);
    }

    /*
     * Called to apply theme and accent colours.
     */
    public void applyThemeColors() {
        ThemePreferences preferences = new ThemePreferences(getActivity());
        preferences.getPrimaryColour();
        int accentColour = preferences.getAccentColour();
        int theme = preferences.getTheme();

        Resources resources = getActivity().getResources();

        //update recyclerview background
        if (theme == 1) {
            // Theme 1 uses the dark player bar colour and the dark scroller track.
            recyclerView.setBackgroundColor(getResources().getColor(R.color.dark_colorPlayerBar));
            //update scroller color
            scroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_dark))));
        } else {
            recyclerView.setBackgroundColor(getResources().getColor(R.color.light_colorPlayerBar));
            //update scroller color
            scroller.setBarColor(UiUtils.darkenColor(UiUtils.darkenColor(resources.getColor(R.color.background_material_light))));
        }
        //apply accent colour to fast scroller
        scroller.setHandleNormalColor(accentColour);
        //set darker color when pressed
        scroller.setHandlePressedColor(UiUtils.darkenColor(accentColour));
    }


    /**
     * Requires queue to be set. The list starts scrolled to the current queue position.
     */
    public void setupAdapter() {
        queueAdapter = new QueueAdapter(getActivity(), queue, layoutManager);
        QueueAdapter newAdapter = queueAdapter;
        newAdapter.setItemClickListener(this);
        newAdapter.setMenuClickListener(this);
        adapter = newAdapter;
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(queue.getPosition());

        // Drags start only from the drag handle view and are reported to moveItem.
        DragHandler handler = new DragHandler();
        handler.setViewHandleId(R.id.imageView_drag_view_holder_queue);
        handler.setOnItemMovedListener(this);
        recyclerView.addItemDecoration(handler);
        recyclerView.addOnItemTouchListener(handler);
        recyclerView.addOnScrollListener(handler.getScrollListener());

        //swipe to remove
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(recyclerView, new QueueSwipeCallback(this));
        recyclerView.addOnItemTouchListener(swipeTouchListener);
    }

    final void removeItem(int position) {
        // The title is read before removeQueueItemAt, because afterwards the position holds a
        // different song.
        Toast.makeText(QueueFragment.this.getActivity(), queue.getTitleAt(position) + " Removed", Toast.LENGTH_SHORT).show();
        System.out.println(" Removed POSITION " + position);
        //remove item from queue
        queue.removeQueueItemAt(position);
        //notify adapter
        adapter.notifyItemRemoved(position);
    }

    /**
     * Called when a queue item has been dragged to a new position.
     */
    @Override
    public void moveItem(int fromPosition, int toPosition) {
        System.out.println("ITEM MOVED");
        queue.moveItem(fromPosition, toPosition, true);
        // The queue is moved first so the adapter rebinds rows from the updated order.
        adapter.notifyItemMoved(fromPosition, toPosition);
        System.out.println("CURRENT PLAYING ITEM: " + queue.getPosition() + " " + queue.getTitle(queue.getSongIndexAt(queue.getPosition())));
    }


    @Override
    public void onItemClick(View view, int position) {
        // Captured before playQueueItemAt changes the position, so that both the old and the new
        // current rows redraw.
        int previous = queue.getPosition();
        musicService.playQueueItemAt(position, true);
        adapter.notifyItemChanged(position);
        adapter.notifyItemChanged(previous);
    }

    @Override
    public void onMenuClick(Button buttonOverflow, int position) {
        new PopupMenuHelper(getActivity()).showQueueMenu(buttonOverflow, position, queue, musicService, adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        //bind to service
        Context context = getActivity();
        // Paired with the unbind in onStop. serviceBound becomes true only after
        // onServiceConnected.
        context.bindService(new Intent(context, Music_Service.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onResume() {
        super.onResume();
        //register queue visibility boolean
        ((Base_Activity) getActivity()).setQueueFragmentShown(true);
        //register receiver for updates
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(Music_Service.serviceBroadcastAction));
    }


    @Override
    public void onPause() {
        //unregister receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onStop() {
        //unbind from service
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (preferences != null)
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A switch on a null String throws NullPointerException, which the catch absorbs.
        try {
            switch (key) {
                case "ACCENT_COLOUR":
                    applyThemeColors();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
