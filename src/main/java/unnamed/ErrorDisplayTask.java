/*
 * Runs with a DeleteTask's state and a list of error messages. It first closes the owner's pd
 * dialog. If any messages were passed in, it joins them under a header string and shows them in a
 * warning dialog. It then refreshes the matching activity type. If adapterType is set, it parses
 * that value as an int and removes it from the activity's queue.
 */
package unnamed;

import android.support.v7.app.AlertDialog;

import com.valnevel.musicplayer.Activities.Activity_Main_ViewPager;
import com.valnevel.musicplayer.Activities.Activity_Search;
import com.valnevel.musicplayer.Activities.Activity_Single_Album;
import com.valnevel.musicplayer.Activities.Activity_Single_Artist;
import com.valnevel.musicplayer.Activities.Activity_Single_Genre;
import com.valnevel.musicplayer.Activities.Activity_Single_Playlist;
import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.R;

import java.util.ArrayList;
import java.util.Iterator;

class ErrorDisplayTask implements Runnable {
    /**
     * Supplies the pd dialog, the context used for strings, dialogs and refreshing, and the
     * adapterType value read at the end of run().
     */
    final DeleteTask owner;

    /**
     * Raw list whose elements are cast to String when read; an empty list skips the warning
     * dialog, but the refresh below still happens.
     */
    final ArrayList errorMessages;

    ErrorDisplayTask(DeleteTask deleteTask, ArrayList arrayList) {
        this.owner = deleteTask;
        this.errorMessages = arrayList;
    }

    @Override
    public void run() {
        AlertDialog.Builder localBuilder;
        // The pd dialog is closed before anything else, so the warning dialog and the refresh
        // never happen while it is still showing.
        if (this.owner.pd.isShowing())
            this.owner.pd.dismiss();
        if (!this.errorMessages.isEmpty()) {
            // Each message is appended after the header with a blank line before it: with messages
            // "a" and "b" the text is header + "\n\n" + "a" + "\n\n" + "b".
            String errorMessage = this.owner.context.getString(R.string.GLOBAL_message_error_deleting);
            Iterator iter = errorMessages.iterator();
            while (iter.hasNext()) {
                String s = (String) iter.next();
                errorMessage += "\n\n" + s;
            }
            localBuilder = new AlertDialog.Builder(this.owner.context);
            localBuilder.setTitle(this.owner.context.getString(R.string.GLOBAL_title_warning));
            localBuilder.setMessage(errorMessage);
            localBuilder.setPositiveButton(this.owner.context.getResources().getString(R.string.OK_text), new DismissClickListener(this));
            AlertDialog warningDialog = localBuilder.create();
            warningDialog.show();
        }

        // The refresh runs whether or not any errors occurred; the first matching activity type
        // wins, and a context matching none of them is not refreshed. Album and playlist screens
        // reload their songs instead of refreshing fragments.
        if (this.owner.context instanceof Activity_Main_ViewPager)
            ((Activity_Main_ViewPager)this.owner.context).refreshAllFragments();
        else if (this.owner.context instanceof Activity_Search)
            ((Activity_Search)this.owner.context).refreshAllFragments();
        else if (this.owner.context instanceof Activity_Single_Artist)
            ((Activity_Single_Artist)this.owner.context).refreshAllFragments();
        else if (this.owner.context instanceof Activity_Single_Album)
            ((Activity_Single_Album)this.owner.context).reloadSongs();
        else if (this.owner.context instanceof Activity_Single_Genre)
            ((Activity_Single_Genre)this.owner.context).refreshAllFragments();
        else if (this.owner.context instanceof Activity_Single_Playlist)
            ((Activity_Single_Playlist)this.owner.context).reloadSongs();

        // adapterType must parse as an int, or Integer.valueOf throws NumberFormatException. context
        // must be a Base_Activity, or the cast throws ClassCastException.
        if (this.owner.adapterType != null) {
            // This runs after the screen refresh, so the queue removal comes last and applies to
            // the same activity that was just refreshed.
            final int deletedSongId = Integer.valueOf(this.owner.adapterType);
            ((Base_Activity) this.owner.context).removeFromQueue(deletedSongId);
        }
    }
}
