/*
 * Shows the album art for one queue position. onCreateView reads the position from the arguments,
 * and onActivityCreated waits for the first layout pass through AlbumArtLayoutListener.
 * loadAlbumArt then submits an AlbumArtLoader to the activity's background executor. The loader
 * and its UI-thread setters write albumArtView and imageLoaded back into this fragment, so those
 * package-private fields are shared state.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

public class AlbumArtFragment extends Fragment {

    ImageView albumArtView;
    int position;
    /**
     * Set true after a decoded bitmap, a Glide result or a Glide failure is shown. Set false when
     * the bitmap path falls back to the launcher icon, or when a Glide result arrives after the
     * fragment was detached.
     */
    boolean imageLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //inflate a layout
        View rootView = inflater.inflate(R.layout.fragment_album_art, container, false);

        //get references to views
        albumArtView = (ImageView) rootView.findViewById(R.id.imageView_album_art);

        //retrieve passed position
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 0, the first queue entry. Without any arguments the field keeps
            // whatever setPosition stored, which defaults to 0.
            position = args.getInt("KEY_POSITION", 0);
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //wait until the imageview has inflated and then load the image onto it
        albumArtView.getViewTreeObserver().addOnGlobalLayoutListener(new AlbumArtLayoutListener(this));
    }


    /**
     * Asynchronously loads the album art onto the imageview
     */
    public void loadAlbumArt() {
        System.out.println("SET IMAGE CALLED");
        // Each guard only logs and starts no load, so imageLoaded keeps its previous value. The
        // loader needs a live attached activity, a bound service and a non-empty queue.
        if (getActivity() == null) {
            System.out.println("GET ACTIVITY IS NULL");
        } else if (getActivity().isDestroyed()) {
            System.out.println("GET ACTIVITY IS DESTROYED");
        } else if (!isAdded()) {
            System.out.println("ACTIVITY IS NOT ADDED");
        } else {
            // The cast requires the host activity to be a Base_Activity, which supplies both the
            // music service and the background executor.
            Base_Activity activity = (Base_Activity) getActivity();
            Music_Service service = activity.getMusicService();

            if (service == null) {
                System.out.println("SERVICE IS NULL");
            } else {
                ArtworkSettings artLoader = new ArtworkSettings(getActivity());
                UiUtils uriProvider = new UiUtils(getActivity());
                Queue queue = service.getQueue();

                if (queue == null || queue.isEmpty()) {
                    System.out.println("QUEUE IS NULL OR EMPTY");
                } else {
                    activity.getBackgroundExecutor().submit(new AlbumArtLoader(this, artLoader, uriProvider,
                            queue, activity, service));
                }
            }
        }
    }

    public boolean isImageLoaded() {
        albumArtView.getDrawable().equals(albumArtView.getDrawable().hashCode());
        return imageLoaded;
    }

    public void setPosition(int position) {
        // Setting the position does not reload the art; the new value is read only when a loader
        // next runs.
        this.position = position;
    }
}
