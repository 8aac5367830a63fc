package unnamed;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.valnevel.musicplayer.Activities.Settings_Activity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import host.Host;

import static org.robolectric.Shadows.shadowOf;

/** Drives the settings screens as a user does: taps on the main list, on preferences and on dialogs. */
final class SettingsScreens {

    private SettingsScreens() {
    }

    static Settings_Activity launch(Application app) {
        return Host.launch(Settings_Activity.class, new Intent(app, Settings_Activity.class));
    }

    /** Taps entry n of the main settings list and returns the screen it opens. */
    static PreferenceFragment open(Settings_Activity activity, int entry) {
        tap((PreferenceFragment) activity.getFragmentManager().findFragmentByTag("Fragment_Main"), String.valueOf(entry));
        return (PreferenceFragment) activity.getFragmentManager().findFragmentByTag(activity.currentFragment);
    }

    static Preference tap(PreferenceFragment screen, String key) {
        Preference preference = screen.findPreference(key);
        preference.performClick(screen.getPreferenceScreen());
        Host.idle();
        return preference;
    }

    /** Opens a list preference's dialog and picks the entry at index. */
    static void pick(PreferenceFragment screen, String key, int index) {
        tap(screen, key);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(index);
        Host.idle();
    }

    static android.support.v7.app.AlertDialog dialog() {
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the latest (support) dialog. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        Host.idle();
    }

    /** Lets the program's threads and main looper run until done holds (at most five seconds). */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            Host.idle();
        }
    }

    static void yes() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Runs the action, which must end the process as System.exit(0) does; Android then starts the app afresh. */
    static void expectExit(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if ("exit 0".equals(t.getMessage())) {
                    return;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
        throw new AssertionError("the process did not exit");
    }
}
