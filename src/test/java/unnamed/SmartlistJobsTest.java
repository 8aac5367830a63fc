/*
 * Tests smart playlists from the user's side with Robolectric. setUp writes play statistics for
 * three songs, launches the main screen, moves the pager to page 6 and keeps the RecyclerView of
 * the PlaylistsFragment that is in smart-list mode. The helpers read row texts, open a list's
 * screen from the intent its row starts, drive a row's popup menu and read or write .spl rule
 * files. Some tests use the rule editor dialog. Others write XML straight into the smart lists
 * directory and check the titles SmartlistManager loads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.MusicQueue.Queue;
import com.valnevel.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.MusicLibrary;

/** Smart playlists (issue 8): the smart lists page, the rule editor, the list screen and the popup actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1000dp")
public class SmartlistJobsTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 86400000L;
    private Application app;
    private Activity_Main_ViewPager main;
    private RecyclerView lists;

    /** Night Ferry played 6 times now, Blue Hour twice 3 days ago, Low Tide once 30 days ago; the smart page open. */
    @Before
    public void setUp() throws Exception {
        app = Host.start();
        // now is taken once so every offset below is measured from the same instant; 3 * DAY puts
        // Blue Hour 259,200,000 ms earlier.
        long now = System.currentTimeMillis();
        play("The Lanterns/Harbour Lights/03 Night Ferry.mp3", 6, now);
        play("Mira Sol/Glass Garden/01 Blue Hour.mp3", 2, now - 3 * DAY);
        play("The Lanterns/Harbour Lights/01 Low Tide.mp3", 1, now - 30 * DAY);
        // The activity is launched only after the statistics are written, so the pages it builds
        // can see them.
        main = Host.launch(Activity_Main_ViewPager.class, new Intent(Intent.ACTION_MAIN));
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(6);
        // idle lets the pager attach the fragment for page 6 before the fragment list is searched.
        Host.idle();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            // Several PlaylistsFragment instances can be attached; only the one with smartListMode
            // set is kept. If none matches, lists stays null.
            if (f instanceof PlaylistsFragment && ((PlaylistsFragment) f).smartListMode) {
                lists = ((PlaylistsFragment) f).getView().findViewById(R.id.recyclerView_fragment_playlists);
            }
        }
    }

    private void play(String song, int count, long when) {
        new UserAudioDataHelper(app).insertUserData(new File(MusicLibrary.musicFolder(), song).getPath(),
                String.valueOf(count), String.valueOf(when), "0");
    }

    private static List<String> texts(RecyclerView view, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            out.add(((TextView) view.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    private List<String> listNames() {
        return texts(lists, R.id.textView_view_holder_playlists_list_name);
    }

    private View listRow(String name) {
        // A name that is not shown gives index -1, and the row looked up for it is then null.
        return lists.getChildAt(listNames().indexOf(name));
    }

    /** Taps the smart list's row and opens the screen its intent names. */
    private Activity_Single_Playlist open(String name) {
        listRow(name).performClick();
        // getNextStartedActivity takes the recorded intent off the queue; Robolectric records the
        // start and does not run the activity, so the next line launches it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.valnevel.musicplayer.ACTIVITY_PLAYLIST", intent.getAction());
        return Host.launch(Activity_Single_Playlist.class, intent);
    }

    private static List<String> shownSongs(Activity_Single_Playlist screen) {
        return texts(screen.findViewById(R.id.recyclerView_fragment_playlist), R.id.textView_view_holder_songs_playlist_list_title);
    }

    private static String titles(Songs songs) {
        StringBuilder out = new StringBuilder();
        // Titles are joined with ", ", e.g. "Blue Hour, Night Ferry".
        for (int i = 0; i < songs.size(); i++) out.append(i == 0 ? "" : ", ").append(songs.getTitle(i));
        return out.toString();
    }

    /** Taps the row's menu button, then the popup's item at the given place. */
    private void popup(String name, int item) {
        listRow(name).findViewById(R.id.button_view_holder_playlists_list_3dot).performClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(null, item, 0);
        Host.idle();
    }

    private static File spl(String name) {
        return new File(UiUtils.getSmartListsDirectory(), name + ".spl");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    private static View rule(RecyclerView rules, int i) {
        // A position is bound to a view holder only once it is scrolled into view and laid out;
        // before that, findViewHolderForAdapterPosition returns null.
        rules.scrollToPosition(i);
        Host.idle();
        return rules.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String shownRule(View row) {
        // Gives the row as the user reads it: content, condition and value joined by spaces, e.g.
        // "Artist does not contain lantern".
        return ((Spinner) row.findViewById(R.id.spinner_content)).getSelectedItem() + " "
                + ((Spinner) row.findViewById(R.id.spinner_rule)).getSelectedItem() + " "
                + ((EditText) row.findViewById(R.id.editText_rule_value)).getText();
    }

    @Test
    public void job2_installsTheDefaultSmartlistsOnFirstRun() throws Exception {
        // The first run records HAS_IMPORTED and writes the default .spl files; the rule file is
        // compared byte for byte.
        assertTrue(app.getSharedPreferences("DEFAULT_SMARTLISTS", 0).getBoolean("HAS_IMPORTED", false));
        assertEquals("<smartlist>\n   <rule content=\"10\" rule=\"28\" value=\"VALUE_LAST_DAY\" type=\"AND\"/>\n</smartlist>\n",
                read(spl("Played In Last Day")));
        assertTrue(spl("Added In Last Week").exists() && spl("Not Played In Last Week").exists() && spl("Top Played In Last Week").exists());
    }

    @Test
    public void job74_seesMostAndLastPlayedAndTheSmartlistFiles() {
        // The two built-in lists come first, then the four default files, which appear here in
        // alphabetical order.
        assertEquals("[Most Played, Last Played, Added In Last Week, Not Played In Last Week, Played In Last Day, "
                + "Top Played In Last Week]", listNames().toString());
    }

    @Test
    public void job75_opensASmartlist() {
        Activity_Single_Playlist screen = open("Played In Last Day");
        assertEquals("Played In Last Day", screen.getSupportActionBar().getTitle());
        // Only Night Ferry was played within the last day; Blue Hour's plays are 3 days old.
        assertEquals("[Night Ferry]", shownSongs(screen).toString());
    }

    @Test
    public void job96_screenShowsTheSongsTheRulesSelect() {
        assertEquals("[Night Ferry, Blue Hour, Low Tide]", shownSongs(open("Most Played")).toString());
        // Low Tide's last play is 30 days old, and the other three songs were never played, so all
        // four lack a play in the last week.
        assertEquals("[First Snow, Low Tide, Quiet Rooms, Signal Fire]", shownSongs(open("Not Played In Last Week")).toString());
        // This list requires a play in the last week and a count of at least 5 (see the next
        // test): Night Ferry has 6, and Blue Hour's 2 is too few.
        assertEquals("[Night Ferry]", shownSongs(open("Top Played In Last Week")).toString());
        new MusicDatabaseSettings(app).setLastPlayedSize(2);
        // With the size set to 2, only the two most recently played songs remain.
        assertEquals("[Night Ferry, Blue Hour]", shownSongs(open("Last Played")).toString());
    }

    @Test
    public void job102_sortsASmartlist() {
        Activity_Single_Playlist screen = open("Added In Last Week");
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_order_playlist));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 10, 10); // play count, highest first
        Host.idle();
        // Only the first three rows are checked, since the other songs in the list have no plays.
        // The counts 6, 2 and 1 fix their order.
        assertEquals("Night Ferry, Blue Hour, Low Tide", String.join(", ", shownSongs(screen).subList(0, 3)));
        assertEquals(10, new SortSettings(app).getSmartlistSort());
    }

    @Test
    public void job76_createsASmartlistFromRules() throws Exception {
        main.findViewById(R.id.button_fragment_create_new_smartlist).performClick();
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editText_custom_alert_dialog_create_smartlist)).setText("Not Lanterns");
        RecyclerView rules = editor.findViewById(R.id.recyclerView_custom_alert_dialog_create_smartlist);
        View first = rule(rules, 0);
        ((Spinner) first.findViewById(R.id.spinner_rule)).setSelection(1); // does not contain
        ((EditText) first.findViewById(R.id.editText_rule_value)).setText("lantern");
        // The new-rule button on the first row adds the second row, which rule then scrolls into
        // view.
        first.findViewById(R.id.button_new_rule).performClick();
        View second = rule(rules, 1);
        ((Spinner) second.findViewById(R.id.spinner_content)).setSelection(10); // date last played
        // Lets the row rebind for the date content before its condition and value are set.
        Host.idle();
        ((Spinner) second.findViewById(R.id.spinner_rule)).setSelection(2); // is greater than
        second.findViewById(R.id.button_date_picker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // last week
        Host.idle();
        assertEquals("Date last played is greater than Last week", shownRule(rule(rules, 1)));
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals("Smartlist created", ShadowToast.getTextOfLatestToast());
        // The spinner positions end up in the file: content 10 for date last played, rule 21 for
        // does not contain and rule 28 for is greater than. The date choice is written as
        // VALUE_LAST_WEEK.
        assertEquals("<smartlist>\n   <rule content=\"0\" rule=\"21\" value=\"lantern\" type=\"AND\"/>\n"
                + "   <rule content=\"10\" rule=\"28\" value=\"VALUE_LAST_WEEK\" type=\"AND\"/>\n</smartlist>", read(spl("Not Lanterns")));
        // "lantern" drops both songs by The Lanterns, so it matches case-insensitively. The date
        // rule then keeps only songs played in the last week, which leaves Blue Hour.
        assertEquals("Blue Hour", titles(new SmartlistManager(app).loadSmartlist("Not Lanterns")));
        popup("Not Lanterns", 2); // the editor reads the rules back
        rules = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.recyclerView_custom_alert_dialog_create_smartlist);
        assertEquals("Artist does not contain lantern", shownRule(rule(rules, 0)));
        assertEquals("Date last played is greater than Last week", shownRule(rule(rules, 1)));
    }

    /** A rename saves the edited rules under the new name only. */
    @Test
    public void job77_editsASmartlist() throws Exception {
        popup("Top Played In Last Week", 2);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView rules = editor.findViewById(R.id.recyclerView_custom_alert_dialog_create_smartlist);
        assertEquals("Date last played is greater than Last week", shownRule(rule(rules, 0)));
        View second = rule(rules, 1);
        // "greater than or equal to" on play count is stored as content 8, rule 29.
        assertEquals("Play count is greater than or equal to 5", shownRule(second));
        ((EditText) second.findViewById(R.id.editText_rule_value)).setText("2");
        ((EditText) editor.findViewById(R.id.editText_custom_alert_dialog_create_smartlist)).setText("Often This Week");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals("Smartlist saved", ShadowToast.getTextOfLatestToast());
        // The rename removes the file under the old name.
        assertFalse(spl("Top Played In Last Week").exists());
        assertEquals("<smartlist>\n   <rule content=\"10\" rule=\"28\" value=\"VALUE_LAST_WEEK\" type=\"AND\"/>\n"
                + "   <rule content=\"8\" rule=\"29\" value=\"2\" type=\"AND\"/>\n</smartlist>", read(spl("Often This Week")));
        // Lowering the threshold from 5 to 2 lets Blue Hour, with 2 plays 3 days ago, in beside
        // Night Ferry.
        assertEquals("Blue Hour, Night Ferry", titles(new SmartlistManager(app).loadSmartlist("Often This Week")));
    }

    /** A rename whose file cannot be written (a '/' in the name) keeps the list under its old name. */
    @Test
    public void failedRenameKeepsTheSmartlist() throws Exception {
        popup("Top Played In Last Week", 2);
        AlertDialog editor = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.editText_custom_alert_dialog_create_smartlist)).setText("AC/DC Week");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertEquals(app.getString(R.string.SMARTLIST_error_creating), ShadowToast.getTextOfLatestToast());
        assertTrue(spl("Top Played In Last Week").exists());
    }

    @Test
    public void job78_deletesASmartlist() {
        // Popup item 4 deletes the list's file and its row.
        popup("Played In Last Day", 4);
        assertEquals("Smartlist deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(spl("Played In Last Day").exists());
        assertFalse(listNames().contains("Played In Last Day"));
    }

    @Test
    public void job79_queuesOrTagsASmartlist() {
        PackageInfo tagger = new PackageInfo();
        tagger.packageName = "com.example.musictagger";
        tagger.versionCode = 65;
        // With this package installed, the tag action has an editor to target. Its intent then
        // carries the list's absolute file paths.
        shadowOf(app.getPackageManager()).installPackage(tagger);
        popup("Played In Last Day", 3);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("com.example.musictagger.intent_launcher", edit.getComponent().getClassName());
        assertEquals("[" + new File(MusicLibrary.musicFolder(), "The Lanterns/Harbour Lights/03 Night Ferry.mp3") + "]",
                edit.getStringArrayListExtra("DEOS_MUSIC_PLAYER_FILE_PATH").toString());

        popup("Not Played In Last Week", 1);
        // The queue is read from the service, in order, after popup item 1 queued the list.
        Queue queue = Host.service().getQueue();
        List<String> queued = new ArrayList<>();
        for (int i = 0; i < queue.getSize(); i++) queued.add(queue.getTitleAt(i));
        assertEquals("[First Snow, Low Tide, Quiet Rooms, Signal Fire]", queued.toString());
    }

    /** A rule file that is not a smart list gives an empty list and the read error toast. */
    @Test
    public void unreadableSmartlistGivesNoSongs() throws Exception {
        // The root element is playlist, not smartlist.
        Files.write(spl("Broken").toPath(), "<playlist/>".getBytes("UTF-8"));
        Songs songs = new SmartlistManager(app).loadSmartlist("Broken");
        // idle lets the posted error toast run before it is read.
        Host.idle();
        assertTrue(songs.isEmpty());
        assertEquals(app.getString(R.string.SMARTLIST_error_reading), ShadowToast.getTextOfLatestToast());
    }

    /** A rule after "OR" adds the songs it selects to those gathered so far. */
    @Test
    public void orRuleAddsItsSongs() throws Exception {
        Files.write(spl("Either").toPath(), ("<smartlist><rule content=\"2\" rule=\"24\" value=\"night\" type=\"OR\"/>"
                + "<rule content=\"6\" rule=\"26\" value=\"2021\" type=\"AND\"/></smartlist>").getBytes("UTF-8"));
        // Night Ferry is selected by the first rule; First Snow is added by the rule that follows
        // the OR.
        assertEquals("Night Ferry, First Snow", titles(new SmartlistManager(app).loadSmartlist("Either")));
    }

    /** A first rule on the file name compares the bare name, without folder or extension. */
    @Test
    public void firstRuleOnFileNameMatchesTheBareName() throws Exception {
        Files.write(spl("Named").toPath(), "<smartlist><rule content=\"3\" rule=\"22\" value=\"01 Blue Hour\" type=\"AND\"/></smartlist>"
                .getBytes("UTF-8"));
        // The value has no folder and no ".mp3", yet it still matches Blue Hour's file.
        assertEquals("Blue Hour", titles(new SmartlistManager(app).loadSmartlist("Named")));
    }

    /** A first rule on the duration takes its value in seconds. */
    @Test
    public void firstRuleOnDurationTakesSeconds() throws Exception {
        Files.write(spl("Long").toPath(), "<smartlist><rule content=\"5\" rule=\"28\" value=\"3\" type=\"AND\"/></smartlist>"
                .getBytes("UTF-8"));
        // Rule 28 is is greater than, so the value 3 is compared against durations in seconds;
        // only First Snow passes.
        assertEquals("First Snow", titles(new SmartlistManager(app).loadSmartlist("Long")));
    }
}
