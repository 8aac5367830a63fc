package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;

/**
 * Launches the music tagger app for editing tags.
 *
 */
public class MusicTaggerLauncher {

    Context context;
    Resources resources;

    public MusicTaggerLauncher(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    /**
     * Opens the music tagger app at the main menu if installed, Otherwise show a dialog asking to go to Google Play to install it.
     */
    public void openMusicTagger() {
        try {
            Intent i = new Intent();
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);     //FLAG_ACTIVITY_CLEAR_TOP so that it closes the current instance of the tagger
            // Explicit component. If the tagger is missing, startActivity throws and the catch
            // offers the install dialog.
            i.setComponent(new ComponentName("com.example.musictagger", "com.example.musictagger.main_menu"));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            showInstallDialog(resources.getString(R.string.ALERT_DIALOG_install_musictagger), resources.getString(R.string.ALERT_DIALOG_TITLE_musictagger_not_installed));
        }
    }

    /**
     * Opens the music tagger app for editing the tags of the file specified by the path parameter and album art specified by the album id parameter
     *
     * @param absolutePath the absolute path of the file of which to edit the tags
     * @param albumId      the album id of the album art to edit
     */
    public void editFile(String absolutePath, String albumId) {

        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<String> albumIds = new ArrayList<>();

        filePaths.add(absolutePath);
        albumIds.add(albumId);

        // MP3 files open the tagger on page 1, other files on page 0.
        boolean isMp3 = !filePaths.isEmpty() && filePaths.get(0).endsWith(".mp3");

        launchTagger(filePaths, albumIds, isMp3 ? 1 : 0);

    }

    /**
     * Same as editFile, except it opens the tagger one page further
     *
     * @param filePath  the path to edit
     * @param albumId   the id to edit
     */
    public void editFileWithPage(String filePath, String albumId) {

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> albumIds = new ArrayList<>();

        paths.add(filePath);
        albumIds.add(albumId);

        // One page further than editFile: 2 for MP3 files, 1 for others.
        launchTagger(paths, albumIds, filePath.endsWith(".mp3") ? 2 : 1);
    }

    /**
     * Edits the provided items in the music tagger app
     *
     * @param items  the items to edit
     */
    public void editSongs(Songs items) {

        ArrayList<String> filePaths = new ArrayList<>();
        ArrayList<String> albumIds = new ArrayList<>();

        //get the information for all the items to edit
        for (int i = 0; i < items.size().intValue(); i++) {
            // paths and albumIds are parallel lists; the same index refers to the same song.
            filePaths.add(items.getPath(i));
            albumIds.add(String.valueOf(items.getAlbumId(i)));
        }

        // Only the first path's extension picks the page for the whole batch.
        boolean isMp3 = !filePaths.isEmpty() && filePaths.get(0).endsWith(".mp3");
        //specify which page to open to
        launchTagger(filePaths, albumIds, !isMp3 ? 0 : 1);
    }

    private void launchTagger(ArrayList<String> filePaths, ArrayList<String> albumIds, int page) {
        // An empty list shows a toast and launches nothing.
        if (filePaths.isEmpty()) {
            Toast.makeText(context, resources.getString(R.string.MUSIC_TAGGER_no_files_to_edit), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            //check the tagger's version code, it must be updated if too old
            if (context.getPackageManager().getPackageInfo("com.example.musictagger", 0).versionCode >= 65) {
                //launch the tagger
                Intent i = new Intent();
                i.setComponent(new ComponentName("com.example.musictagger", "com.example.musictagger.intent_launcher"));
                // These extra keys and the page value must match what the tagger's launcher reads.
                i.putStringArrayListExtra("DEOS_MUSIC_PLAYER_FILE_PATH", filePaths);
                i.putStringArrayListExtra("DEOS_MUSIC_PLAYER_ALBUM_ID", albumIds);
                i.putExtra("DEOS_MUSIC_PLAYER_PAGE", page);
                //FLAG_ACTIVITY_CLEAR_TOP so that it closes the current instance of the tagger
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
            } else {
                showInstallDialog(resources.getString(R.string.ALERT_DIALOG_install_musictagger_update), resources.getString(R.string.ALERT_DIALOG_TITLE_musictagger_outdated));
            }
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            // NameNotFoundException means the tagger isn't installed; ActivityNotFoundException
            // means it lacks the launcher component. Both get the install dialog.
            e.printStackTrace();
            showInstallDialog(resources.getString(R.string.ALERT_DIALOG_install_musictagger), resources.getString(R.string.ALERT_DIALOG_TITLE_musictagger_not_installed));
        }

    }

    /**
     * Method to open the music tagger's page in the play store, if the store is available.
     */
    final void openMarketPage() {
        Uri marketUri = Uri.parse("market://details?id=com.example.musictagger");
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Only start the intent if some app handles market URIs; otherwise startActivity would
        // throw.
        if (context.getPackageManager().queryIntentActivities(marketIntent, 0).size() > 0) {
            context.startActivity(marketIntent);
        } else {
            Toast.makeText(context, context.getString(R.string.TOAST_google_play_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog asking the user to go to play store to install the music tagger app
     */
    private void showInstallDialog(String message, String title) {
        // Building an AlertDialog needs an activity context, so the launcher must be created with
        // one.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(resources.getString(R.string.NO), new CancelClickListener(this));
        builder.setPositiveButton(resources.getString(R.string.YES), new MarketClickListener(this));

        builder.create().show();
    }

}
