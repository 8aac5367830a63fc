/*
 * Builds and shows the app's dialogs: playlist create and rename, colour picker and colour slider,
 * audio duration sliders, replay gain, tab ordering, track details, list profiling, smartlist
 * editor and rating picker. Each show method inflates a layout and reads current values from a
 * settings or data helper. It then hands the views, plus small one-element arrays used as shared
 * mutable holders, to separate listener classes. Those listeners receive this helper as owner and
 * do the work when a button or slider fires, reaching back through the package-visible context
 * field and calling refreshPlaylistViews. Only the replay gain dialog is shown asynchronously,
 * once a service binding completes; every other method calls show directly.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.ContentProviders.SmartlistBuilder.SmartlistRules;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.R;
import com.valnevel.musicplayer.Services.Music_Service;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.simpleframework.xml.core.Persister;

public class AlbumShowHelper {

    /**
     * Used for inflating layouts, reading resources, building settings helpers and binding the
     * service. Listeners read it as owner.context. refreshPlaylistViews casts it to two activity
     * types, so that method only has an effect when the context is one of them.
     */
    Context context;


    public AlbumShowHelper(Context context) {
        this.context = context;
    }



    /* Displays dialog for playlist creation, music is added to playlist as specified by user.
     * On click listener creates and registers the playlist with the system and notifies any pertinent
     * views to update.
     */
    public void showCreatePlaylistDialog(final ArrayList<Long> selectedSongIds) {

        // Each dialog is inflated with a null parent because the AlertDialog supplies the
        // container once setView is called.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_dialog_create_playlist,null);
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        // Not cancelable, so only Save or Cancel closes the dialog and a stray tap outside cannot
        // lose the typed name.
        builder.setCancelable(false);
        builder.setTitle(res.getString(R.string.PLAYLISTS_alert_dialog_title_create_playlist));

        // The typed text is not read here. CreatePlaylistClickListener reads it only when Save is
        // pressed.
        final AppCompatEditText nameField= layout.findViewById(R.id.editText_custom_alert_dialog_create_playlist);
        nameField.setHint(context.getResources().getString(R.string.PLAYLISTS_alert_dialog_hint_enter_playlist_name));

        // A state list holding one empty state set matches every view state, so the single accent
        // colour tints the field whether it is focused, pressed or idle.
        int[][] myStates = { new int[]{} };
        int[] myColour = new int[]{new ThemePreferences(context).getAccentColour()};
        ColorStateList colorStateList = new ColorStateList(myStates, myColour);
        nameField.setSupportBackgroundTintList(colorStateList);

        // The Save handler starts a background thread, so the dialog closes before the playlist
        // exists. Views are refreshed later from that thread's task.
        builder.setPositiveButton(res.getString(R.string.PLAYLISTS_alert_dialog_button_save),new CreatePlaylistClickListener(this,nameField,selectedSongIds));

        builder.setNegativeButton(res.getString(R.string.PLAYLISTS_alert_dialog_button_cancel),new DeleteDialogCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();

    }



    /* Used to alter the name of the playlist that the user specifies and displays
     * an appropriate dialog.
     */
    public void showRenamePlaylistDialog(final long playlistId) {

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_dialog_create_playlist,null);
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setTitle(res.getString(R.string.PLAYLISTS_alert_dialog_title_rename_playlist));

        // Reuses the create dialog's layout and field. PlaylistRenameListener receives this field
        // together with the id of the playlist to rename.
        final AppCompatEditText nameField= layout.findViewById(R.id.editText_custom_alert_dialog_create_playlist);

        nameField.setHint(context.getResources().getString(R.string.PLAYLISTS_alert_dialog_hint_enter_playlist_name));

        int[][] myStates = { new int[]{} };
        int[] myColour = new int[]{new ThemePreferences(context).getAccentColour()};
        ColorStateList colorStateList = new ColorStateList(myStates, myColour);
        nameField.setSupportBackgroundTintList(colorStateList);

        builder.setPositiveButton(res.getString(R.string.PLAYLISTS_alert_dialog_button_save),new PlaylistRenameListener(this,nameField,playlistId));

        builder.setNegativeButton(res.getString(R.string.PLAYLISTS_alert_dialog_button_cancel),new DeletePlaylistCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();


    }



    /* Allows user to select a colour from the preset palette as defined in ThemePreferences.java to be
     * applied to various properties (user prefs) of the app.
     */
    public void showColourPickerDialog(final boolean isForeground) {

        // Inflate fragment layout
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_colour_picker,null);
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        // Cancelable, unlike the other dialogs, so a tap outside or the back key also dismisses
        // it.
        builder.setCancelable(true);
        builder.setTitle(res.getString(R.string.THEME_SETTINGS_select_colour));
        builder.setNegativeButton(R.string.Cancel_text,new RemoveDialogCancelListener(this));


        // The dialog is created before the RecyclerView is configured because the adapter below is
        // handed this dialog object.
        final AlertDialog dialog = builder.create();


        // Retrieve the display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Configure RecyclerView
        RecyclerView recyclerView = fragmentView.findViewById(R.id.recyclerView_custom_alert_dialog_colour_picker);
        // Three columns of palette swatches. The dialog has only a Cancel button, so choosing a
        // swatch is handled inside ColourPickerAdapter, which is given the dialog and the
        // isForeground flag.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter myAdapter = new ColourPickerAdapter(context,new ThemePreferences(context).getPalette(),dialog, isForeground);
        recyclerView.setAdapter(myAdapter);



        dialog.show();

    }



    /* Displays the colour picker, this is just the base colour selected earlier by the user,
     * is not applied yet. This dialog allows users to lighten and darken the colour before
     * saving it.
     */
    public void showColourSliderDialog(int colour, final boolean isForeground) {

        // Hold colour in an int array so that it can be shared between methods in this dialog
        final int[] mColourHolder = {colour};
        Resources res = context.getResources();
        // Passed to the OK listener, which holds the settings object that the chosen colour is
        // handed to.
        final ThemePreferences themeSettings = new ThemePreferences(context);

        // Inflate the AlertDialog
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_colour_slider,null);

        final SeekBar seekBar = fragmentView.findViewById(R.id.seekBarColour);
        // Twenty steps with the thumb starting at 10, the middle. The preview therefore starts at
        // the unchanged base colour with ten steps of room either way.
        seekBar.setMax(20);
        seekBar.setProgress(10);
        final ImageView solidColour = fragmentView.findViewById(R.id.imageView_solid_colour);
        // The preview square starts with the base colour. The seek bar listener is given this view
        // to update as the thumb moves.
        solidColour.setBackgroundColor(colour);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        builder.setCancelable(false);
        builder.setTitle(res.getString(R.string.THEME_SETTINGS_select_colour));
        // OK reads whatever mColourHolder holds at the moment it is pressed. ColorSeekBarListener
        // below is given the same one-element array, so both see one shared value.
        builder.setPositiveButton(R.string.OK_text, new ColorRemoveListener(this, isForeground, themeSettings, mColourHolder));

        seekBar.setOnSeekBarChangeListener(new ColorSeekBarListener(this,mColourHolder,colour,solidColour));


        AlertDialog alert = builder.create();
        alert.show();

    }



    /* Used to adjust various audio playback properties in the app including fade time, auto crossfade,
     * and user crossfades by allowing the user to specify a time in ms.
     */
    public void showAudioSliderDialog(final String title, int max) {

        // Time is held in an int array so that it can be shared among multiple methods in this dialog
        final int[] mTimeHolder = {0};
        Resources res = context.getResources();
        final PlaySettings playSettings = new PlaySettings(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_audio_slider,null);

        final SeekBar seekBar = fragmentView.findViewById(R.id.seekBarDuration);
        final TextView durationDisplay = fragmentView.findViewById(R.id.textView_duration_value);


        // Each seek bar step is 50 ms. The maximum is therefore divided by 50, and integer
        // division drops any remainder: max 10000 gives 200 steps, and max 1020 also gives 20.
        seekBar.setMax(max/50);

        // The title string chooses which stored interval to load; for example, a stored 1500 ms
        // puts the thumb at progress 30. A title that matches none of the three leaves the time at
        // 0 and the bar at its default position.
        if(title.equals(res.getString(R.string.AUDIO_PLAYBACK_SETTINGS_fade_title))) {
            mTimeHolder[0] = playSettings.getFadePlaybackInterval();
            seekBar.setProgress(mTimeHolder[0]/50);
        }else if(title.equals(res.getString(R.string.AUDIO_PLAYBACK_SETTINGS_auto_crossfade_title))) {
            mTimeHolder[0] = playSettings.getSystemCrossFadeInterval();
            seekBar.setProgress(mTimeHolder[0]/50);
        }else if(title.equals(res.getString(R.string.AUDIO_PLAYBACK_SETTINGS_manual_crossfade_title))) {
            mTimeHolder[0] = playSettings.getUserCrossFadeInterval();
            seekBar.setProgress(mTimeHolder[0]/50);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        builder.setCancelable(false);
        builder.setTitle(title);
        // The OK listener gets the same title, resources and time holder. The value it sees is
        // either the stored interval or the last value the slider wrote.
        builder.setPositiveButton(R.string.OK_text,new AudioPlaybackSettingsListener(this,title,res,playSettings,mTimeHolder));
        builder.setNegativeButton(R.string.Cancel_text,new SettingsDialogCancelListener(this));

        // Shows the exact stored value, which need not be a multiple of 50. A stored 1525 displays
        // as 1525ms, and the first slider move replaces it with a multiple of 50, such as 1550.
        durationDisplay.setText(String.valueOf(mTimeHolder[0]) + "ms");

        if(Build.VERSION.SDK_INT >= 21) {

        }

        // Attached after setProgress above, so loading the stored value does not fire the listener
        // and overwrite the holder.
        seekBar.setOnSeekBarChangeListener(new DurationSeekBarListener(this,durationDisplay,mTimeHolder));


        AlertDialog alert = builder.create();
        alert.show();

    }



    /* Used to display a dialog allowing the user to adjust the audio gain of the system equaliser.
     * See Music_Service for implementation details.
     */
    public void showReplayGainDialog() {

        final Resources res = context.getResources();
        final EqualiserSettings equalizerSettings = new EqualiserSettings(context);
        final int gain = equalizerSettings.getReplayGainProperties();

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_audio_slider,null);

        final TextView gainDisplay = fragmentView.findViewById(R.id.textView_duration_value);
        SeekBar seekBar = fragmentView.findViewById(R.id.seekBarDuration);


        // The bar spans 0 to 2000 and is offset by 1000, giving a gain range of -1000 to +1000
        // mDB. A stored gain of -250 puts the thumb at 750.
        seekBar.setMax(2000);
        seekBar.setProgress(gain+1000);

        gainDisplay.setText(gain + " mDB");

        // One-element holder that ReplayGainServiceConnection fills once the bind completes. The
        // gain listener and the Cancel listener both read index 0.
        final Music_Service[] service = new Music_Service[1];


        // Set after setProgress so the initial position does not call into the service, which is
        // not bound yet.
        seekBar.setOnSeekBarChangeListener(new GainSeekBarListener(this,gainDisplay,service));


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        builder.setCancelable(false);
        builder.setTitle(res.getString(R.string.EQUALISER_gain_title));

        // Receives the dialog that ReplayGainServiceConnection creates from the builder. This
        // method never shows the dialog itself.
        final AppCompatDialog [] dialogs = new AppCompatDialog[1];
        final ServiceConnection serviceConnection = new ReplayGainServiceConnection(this,service,dialogs,builder);

        // the alert dialog will only be shown after the service is connected in onServiceConnected
        builder.setPositiveButton(R.string.OK_text,new ReplayGainOkListener(this,serviceConnection,equalizerSettings,seekBar));
        // Cancel puts back the gain read when the dialog opened, undoing the slider's live changes
        // on the player. OK instead stores the slider's value in the settings. Both listeners
        // unbind the service.
        builder.setNegativeButton(R.string.Cancel_text,new ReplayGainCancelListener(this,serviceConnection,service,gain));

        Intent i = new Intent(context,Music_Service.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The dialog appears only in
        // onServiceConnected, so if the bind never connects, nothing is shown.
        context.bindService(i,serviceConnection, Context.BIND_AUTO_CREATE);

    }



    /* This method displays the modify tabs dialog for altering the view pager tabs, i.e. which tabs are
     * shown to the user and what order they appear in.
     */
    public void showModifyTabsDialog() {

        // Inflate the AlertDialog layout
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_modify_tabs,null);
        Resources res = context.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        builder.setCancelable(true);
        builder.setTitle(res.getString(R.string.DISPLAY_SETTINGS_activity_enabled_tabs));

        RecyclerView recyclerView = fragmentView.findViewById(R.id.recyclerView_custom_alert_dialog_modify_tabs);
        // Item animations are turned off for this list.
        recyclerView.setItemAnimator(null);

        // Use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        // Fetch the current view pager settings and fragment titles.
        DisplaySettings displaySettings = new DisplaySettings(context);
        // Both arrays are read at indices 0 to 6 below, so each must hold at least seven entries,
        // with order and title matched by index.
        Integer [] fragmentOrder = displaySettings.getFragmentOrder();
        String [] fragmentTitles = res.getStringArray(R.array.MAIN_ACTIVITY_view_pager_array);

        /* Since we're using a list, we use a String array which is a combination between
         * the fragment order and its title i.e. 0Songs, entries prefixed with 999 are
         * tabs that are hidden.
         */
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(fragmentOrder[0].toString() + fragmentTitles[0]);
        arrayList.add(fragmentOrder[1].toString() + fragmentTitles[1]);
        arrayList.add(fragmentOrder[2].toString() + fragmentTitles[2]);
        arrayList.add(fragmentOrder[3].toString() + fragmentTitles[3]);
        arrayList.add(fragmentOrder[4].toString() + fragmentTitles[4]);
        arrayList.add(fragmentOrder[5].toString() + fragmentTitles[5]);
        arrayList.add(fragmentOrder[6].toString() + fragmentTitles[6]);

        // Sort now
        Collections.sort(arrayList);
        final ArrayList<Boolean> enabledTabs = new ArrayList<>();

        // Strips the prefix and records visibility in enabledTabs at the same index. The title
        // list and flag list therefore stay parallel for the adapter and for the OK listener.
        for(int i = 0; i < arrayList.size(); i++) {

            String current = arrayList.get(i);

            // A hidden entry loses three characters and a visible one loses one; for example,
            // 999Albums becomes Albums and 1Songs becomes Songs.
            if(current.startsWith("999")) {
                enabledTabs.add(false);
                String mustatedString = current.substring(3);//keep everything after position 3
                arrayList.set(i,mustatedString);
            } else {
                String mustatedString = current.substring(1);//keep everything after position 1
                arrayList.set(i,mustatedString);
                enabledTabs.add(true);
            }
        }

        // Set adapter.
        final ModifyTabsAdapter myAdapter = new ModifyTabsAdapter(context,arrayList,enabledTabs,recyclerView);
        recyclerView.setAdapter(myAdapter);

        // Drag and drop used to rearrange view pager fragments.
        DragHandler dragHandler = new DragHandler();
        dragHandler.setViewHandleId(R.id.imageView_drag_view_holder_modify_tabs);
        // The move handler receives the same title and flag lists that ViewPagerOrderListener
        // reads when OK is pressed.
        dragHandler.setOnItemMovedListener(new PlaylistItemMoveHandler(this,enabledTabs,myAdapter,arrayList));
        recyclerView.addItemDecoration(dragHandler);
        recyclerView.addOnItemTouchListener(dragHandler);
        recyclerView.addOnScrollListener(dragHandler.getScrollListener());

        // Cancel button
        builder.setNegativeButton(R.string.Cancel_text,new CancelDialogListener(this));

        // Create and persist the new pager settings
        builder.setPositiveButton(R.string.OK_text, new ViewPagerOrderListener(this,res,arrayList,enabledTabs,displaySettings));

        // Show the dialog
        AlertDialog alert = builder.create();
        alert.show();

    }



    /* Used to display detailed information on an audio file to user.
     */
    public void showTrackInfoDialog(AudioFileInfo audioInfoHelper) {

        // Inflate the AlertDialog layout
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_info,null);
        Resources res = context.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        // Not cancelable and given only the neutral button below, so that button is the one way to
        // close the details.
        builder.setCancelable(false);
        builder.setTitle(res.getString(R.string.DETAILS_TITLE));

        // Initialise tag views and add their values
        TextView filePathText = fragmentView.findViewById(R.id.textView_file_path_tag);
        TextView formatText = fragmentView.findViewById(R.id.textView_format_tag);
        TextView bitRateText = fragmentView.findViewById(R.id.textView_bitrate_tag);
        TextView samplingRateText = fragmentView.findViewById(R.id.textView_samplingrate_tag);
        TextView titleText = fragmentView.findViewById(R.id.textView_title_tag);
        TextView artistText = fragmentView.findViewById(R.id.textView_artist_tag);
        TextView albumArtistText = fragmentView.findViewById(R.id.textView_album_artist_tag);
        TextView albumText = fragmentView.findViewById(R.id.textView_album_tag);
        TextView genreText = fragmentView.findViewById(R.id.textView_genre_tag);
        TextView trackText = fragmentView.findViewById(R.id.textView_track_no_tag);

        filePathText.setText(audioInfoHelper.getPath());
        formatText.setText(audioInfoHelper.getFormat());
        bitRateText.setText(audioInfoHelper.getBitRate());
        samplingRateText.setText(audioInfoHelper.getSampleRate());
        titleText.setText(audioInfoHelper.getTitle());
        artistText.setText(audioInfoHelper.getArtist());
        albumArtistText.setText(audioInfoHelper.getAlbumArtist());
        albumText.setText(audioInfoHelper.getAlbum());
        genreText.setText(audioInfoHelper.getGenre());
        trackText.setText(audioInfoHelper.getTrack());

        builder.setNeutralButton(res.getString(R.string.OK_text),new ResetDialogCancelListener(this));


        AlertDialog alert = builder.create();
        alert.show();


    }



    /* Displays the blacklisted files, the whitelisted files or the gapless albums,
     * depending on the mode passed in.
     */
    public void showListProfilingDialog(final int mode, final Music_Service service) {

        // Inflate the AlertDialog layout
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View fragmentView = inflater.inflate(R.layout.custom_alert_dialog_list_profiling,null);
        Resources res = context.getResources();
        final DisplaySettings displaySettings = new DisplaySettings(context);
        final PlaySettings playSettings = new PlaySettings(context);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(fragmentView);
        builder.setCancelable(false);

        // Purpose of this dialog depends on the list passed in via the mode variable.
        if(mode == 1)
            builder.setTitle(res.getString(R.string.MAIN_ACTIVITY_blacklist));
        else if(mode == 2) {
            builder.setTitle(res.getString(R.string.MAIN_ACTIVITY_whitelist));
        }else if(mode == 3) {
            builder.setTitle(res.getString(R.string.MAIN_ACTIVITY_gapless_albums));
        }
        // Both button listeners receive the mode and the service passed in, so they work on the
        // same list this dialog shows.
        builder.setPositiveButton(R.string.Clear_all_text,new ShuffleDialogListener(this,mode,displaySettings,playSettings,service));
        builder.setNegativeButton(R.string.Cancel_text,new PlaybackDialogListener(this,mode,service));

        final AlertDialog dialog = builder.create();


        // Retrieve the display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);


        RecyclerView recyclerView = fragmentView.findViewById(R.id.recyclerView_custom_alert_dialog_list_profiling);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);



        // Create a list of filtered items for display
        ArrayList<String> myFilteredList = new ArrayList<>();

        // The sets are copied into a list because a Set offers no index or stable order for the
        // adapter.
        if(mode == 1) {

            Set<String> blacklist = displaySettings.getBlacklist();
            myFilteredList.addAll(blacklist);
        }
        else if(mode == 2){
            Set<String> whitelist = displaySettings.getWhiteList();
            myFilteredList.addAll(whitelist);
        }
        else if(mode == 3) {
            Set<String> gaplessList = playSettings.getGaplessAlbumsList();
            myFilteredList.addAll(gaplessList);
        }
        // Case-insensitive, so entries that differ only in capitalisation sort next to each other
        // instead of all capitals first.
        Collections.sort(myFilteredList,String.CASE_INSENSITIVE_ORDER);//sort case insensitive

        RecyclerView.Adapter myAdapter = new ProfilingAdapter(context,myFilteredList,mode);
        recyclerView.setAdapter(myAdapter);


        dialog.show();
    }



    /* Creates the SmartListEditor which allows the user to edit an existing SmartList or create
     * a new one.
     */
    public void showSmartlistEditorDialog(final String SMARTLIST, final int mode) {

        // Inflate the AlertDialog layout
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_dialog_create_smartlist,null);
        Resources res = context.getResources();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setTitle(res.getString(R.string.SMARTLIST_editor_title));

        final EditText editText = layout.findViewById(R.id.editText_custom_alert_dialog_create_smartlist);

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView_custom_alert_dialog_create_smartlist);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        SmartlistAdapter myAdapter;
        // A null name means a new smartlist, so the adapter starts empty and the name field stays
        // blank.
        if(SMARTLIST == null) {
            myAdapter = new SmartlistAdapter(context);
        }else {
            myAdapter = null;
            try {
                // The existing name is shown in the field, and it is also passed unchanged to the
                // save listener below.
                editText.setText(SMARTLIST);
                String FILE_SEPARATOR = "/";
                // The file is the smartlists directory, a slash, the name and .spl; for example,
                // the name Favourites reads from .../Favourites.spl.
                File file = new File(UiUtils.getSmartListsDirectory().getAbsolutePath() + FILE_SEPARATOR + SMARTLIST + ".spl");
                Persister persister = new Persister();
                // Simple XML's read with strict set to false skips XML elements and attributes
                // that SmartlistRules does not declare, instead of throwing.
                SmartlistRules list = persister.read(SmartlistRules.class, file, false);
                myAdapter = new SmartlistAdapter(context,list);
                System.out.println("SMART LIST SIZE: " + list.size());
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context,context.getString(R.string.SMARTLIST_error_reading),Toast.LENGTH_SHORT).show();
            }
        }


        recyclerView.setAdapter(myAdapter);

        // The save listener gets the edited text, the mode, the name the editor was opened with
        // and the adapter holding the rules.
        builder.setPositiveButton(res.getString(R.string.PLAYLISTS_alert_dialog_button_save),new SmartlistSaveListener(this,editText,mode,SMARTLIST,myAdapter));

        builder.setNegativeButton(res.getString(R.string.PLAYLISTS_alert_dialog_button_cancel),new ExitDialogCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();


    }
    
    

    // The following methods display the rating picker dialog.
    public void showRatingDialogForSong(String SONG) {

        // Wraps one file path in a list so both entry points share showRatingPickerDialog.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(SONG));

        showRatingPickerDialog(list);
    }


    public void showRatingDialogForSongs(Songs songs) {

        ArrayList<String> list = new ArrayList<>();

        // Collects the path at each index from 0 to getCount()-1. Zero songs gives an empty list,
        // which skips the stored rating lookup below.
        for(int i = 0; i < songs.getCount(); i++)
            list.add(songs.getPath(i));


        showRatingPickerDialog(list);
    }


    private void showRatingPickerDialog(final ArrayList<String> list) {

        // Inflate the custom UI for the dialog
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_alert_dialog_rating_picker,null);
        RatingBar mRatingBar = layout.findViewById(R.id.ratingBar);
        // On API 21 and later, the progress drawable is cast to LayerDrawable and its layers are
        // tinted. Older versions tint the whole drawable instead.
        if(Build.VERSION.SDK_INT >= 21) {

            LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
            Drawable result = UiUtils.tintLayers(stars,new ThemePreferences(context).getAccentColour());
            mRatingBar.setProgressDrawable(result);


        }else {
            Drawable result = UiUtils.tintDrawable(mRatingBar.getProgressDrawable(),new ThemePreferences(context).getAccentColour());
            mRatingBar.setProgressDrawable(result);
        }
        final UserAudioDataHelper dbController = new UserAudioDataHelper(context);
        Resources res = context.getResources();
        SQLiteDatabase db = null;

        // A failed open is only logged. The dialog still shows, with no stored rating loaded.
        try {
            db = dbController.getReadableDatabase();
        }catch(SQLException ex) {
            ex.printStackTrace();
        }
        // A stored rating is loaded only when exactly one file is being rated. For several files,
        // the bar keeps its layout defaults.
        if(db != null && list.size() == 1) {

            String SONG = list.get(0);

            String[] projection = {"Rating"};
            Cursor c = db.query("USER_AUDIO_DATA_TABLE", projection, "File_Path =?", new String[]{SONG}, null, null, null);

            float rating = 0;
            // If several rows match, the last one wins. With no row, the rating stays 0.
            while (c != null && c.moveToNext()) {
                rating = c.getFloat(0);
            }

            db.close();
            if (c != null) {
                c.close();
            }
            // Half-star steps are set only in this single-file branch.
            mRatingBar.setStepSize(.5f);
            mRatingBar.setRating(rating);
        } else if (db != null) {
            db.close();
        }


        // Build dialog and display
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(res.getString(R.string.ALERT_DIALOG_TITLE_rating));
        dialogBuilder.setView(layout);
        dialogBuilder.setCancelable(true);
        // RatingSaveListener is given the helper rather than a database handle, because the handle
        // opened above is already closed on every path that opened one.
        dialogBuilder.setPositiveButton(res.getString(R.string.OK_text),new RatingSaveListener(this,list,dbController,mRatingBar));
        dialogBuilder.setNegativeButton(res.getString(R.string.Cancel_text),new ClearDialogCancelListener(this));
        dialogBuilder.create().show();
    }

    /**
     * Applies lightenColor or darkenColor iterations times in a row, each step working on the
     * previous result. Zero or negative iterations return the colour unchanged.
     */
    final int adjustColourRepeatedly(int colour, boolean darken, int iterations) {
        for(int i = 0; i < iterations; i++) {
            if(darken)
                colour = UiUtils.darkenColor(colour);
            else
                colour = UiUtils.lightenColor(colour);
        }

        return colour;
    }

    /**
     * Tries both activity casts in turn. The cast that does not match the context throws a
     * ClassCastException, which is caught and logged, so only the matching activity reloads.
     * CreatePlaylistTask calls this after filling a new playlist.
     */
    final void refreshPlaylistViews() {
        try {
            ((Activity_Main_ViewPager)context).refreshPlaylistsFragment();
        }catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ((Activity_Single_Playlist) context).reloadSongs();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
