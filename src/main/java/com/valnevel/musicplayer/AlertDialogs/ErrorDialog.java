/*
 * Shows a modal error alert when the activity is created, using the error title and playing-error
 * message from resources, and hands the OK click to an ErrorDialogFinishListener built with this
 * activity.
 */
package com.valnevel.musicplayer.AlertDialogs;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.valnevel.musicplayer.R;

import unnamed.ErrorDialogFinishListener;

public class ErrorDialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = this.getResources();
        AlertDialog.Builder error = new AlertDialog.Builder(this);
        // Not cancelable, so back presses and outside taps leave it open and OK is the only way
        // out.
        error.setCancelable(false);
        error.setTitle(res.getString(R.string.MUSIC_SERVICE_toast_error));
        error.setMessage(res.getString(R.string.MUSIC_SERVICE_toast_error_playing));
        error.setPositiveButton(R.string.OK_text, new ErrorDialogFinishListener(this));
        error.create().show();
    }
}
