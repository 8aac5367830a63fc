/*
 * UI, storage and device helpers for the player. They cover album-art and file URIs, pressed-state
 * and tinted drawables, and HSV colour tweaks. They also handle duration and date text, dp/px
 * conversion, app folders on external storage seeded with a .nomedia file, stream copying,
 * MediaStore path lookup, Wi-Fi checks, vibration and short beeps. Most helpers are static;
 * instance methods that need resources or theme preferences take them from the constructor's
 * context. extractBitmap ends by calling requestGc, which starts a new GarbageCollectTask thread
 * on every call, and all tone helpers share one lazily created ToneGenerator.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.EdgeEffect;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.valnevel.musicplayer.Application;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UiUtils {

    /**
     * Read only by the instance methods that need resources or preferences: edge glow colour,
     * status bar height and the non-static dp/px conversions.
     */
    Context context;

    public UiUtils(Context context) {

        this.context = context;
    }

    public Uri getAlbumArtUri(long albumID) throws FileNotFoundException {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumID);
    }

    public Uri getFileUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * Builds a two-state selector from shape's current layers: the not-pressed state uses
     * normalColor and the pressed state the same colour darkened to 80% brightness.
     */
    public StateListDrawable createPressedSelector(StateListDrawable shape, int normalColor) {

        int pressedColor = darkenColor(normalColor);

        Drawable normalDrawable  = createPressedLayers(shape, normalColor);
        normalDrawable.mutate();

        Drawable pressedDrawable = createPressedLayers(shape, pressedColor);
        pressedDrawable.mutate();
        
        StateListDrawable states = new StateListDrawable();

        // A negative attribute matches any state without pressed, so the two entries together
        // cover every state.
        states.addState(new int[] { -android.R.attr.state_pressed }, normalDrawable);
        states.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);

        return states;
    }

    /**
     * Expects shape's current drawable to be a LayerDrawable with a GradientDrawable at layer 0
     * and a BitmapDrawable at layer 1; any other layout throws ClassCastException. The background
     * is recoloured in place on the object held by shape before the new two-layer drawable is
     * assembled.
     */
    private Drawable createPressedLayers(StateListDrawable shape, int color) {

        LayerDrawable item = (LayerDrawable) shape.getCurrent();
        GradientDrawable background = (GradientDrawable) item.getDrawable(0);
        BitmapDrawable multiIcon =  (BitmapDrawable) item.getDrawable(1);
        background.setColor(color);

        Drawable[] layers = new Drawable[] {background.getCurrent(), multiIcon.getCurrent()};

        return new LayerDrawable(layers);
    }

    /**
     * Needs at least three layers: layer 0 is tinted gray, layer 1 is kept as it is, and layer 2
     * takes the given colour. Any layers beyond the third are left out of the returned drawable.
     */
    public static LayerDrawable tintLayers(LayerDrawable shape, int color) {

        Drawable[] layers = new Drawable[] {
                tintDrawable(shape.getDrawable(0), Color.GRAY),
                shape.getDrawable(1),
                tintDrawable(shape.getDrawable(2), color)
        };

        return new LayerDrawable(layers);
    }

    /**
     * The tint is applied to the DrawableCompat wrapper, so callers must use the returned drawable
     * in place of d.
     */
    public static Drawable tintDrawable(Drawable d, int tint) {

        Drawable wrapDrawable = DrawableCompat.wrap(d);
        DrawableCompat.setTint(wrapDrawable, tint);

        return wrapDrawable;
    }

    /**
     * Null gives null. A GlideBitmapDrawable is read directly, and any other type is cast to
     * BitmapDrawable instead. Every call also starts a GC request.
     */
    public static Bitmap extractBitmap(Drawable d) {

        Bitmap b = null;

        try {

            // If the fallback cast in the catch also fails, that exception leaves the method
            // before requestGc runs.
            if(d != null)
                b = ((GlideBitmapDrawable) d).getBitmap();

        } catch (Exception e) {
            b = ((BitmapDrawable)d).getBitmap();
        }

        requestGc();

        return b;
    }

    /**
     * Each call starts a new thread that only calls System.gc(), so the caller does not wait for
     * the collection.
     */
    public static void requestGc() {

        new Thread(new GarbageCollectTask()).start();
    }

    /**
     * Hue and saturation are kept; for example, a value of 1.0 becomes 0.8 and 0.5 becomes 0.4.
     */
    public static int darkenColor(int color) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        //Apply 80% of original value
        hsv[2] *= 0.8f;

        return Color.HSVToColor(hsv);
    }

    /**
     * Mirror of darkenColor: the distance to full brightness shrinks to 80%, so a value of 0.5
     * becomes 1 - 0.8 * 0.5 = 0.6, and 1.0 stays 1.0.
     */
    public static int lightenColor(int color) {

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        hsv[2] = 1f - 0.8f * (1f - hsv[2]);

        return Color.HSVToColor(hsv);
    }

    /**
     * Linear interpolation: proportion 0 gives a and 1 gives b; 0.25 between 10 and 20 gives 12.5.
     */
    private static float interpolate(float a, float b, float proportion) {

        return (a + ((b - a) * proportion));
    }

    /**
     * Blends hue, saturation and value one by one, writing the results back into b; ratio 0
     * returns from and 1 returns to. Hue is blended as a plain number, so hues 350 and 10 at ratio
     * 0.5 give 180 rather than wrapping through 0.
     */
    public static int blendColors(int from, int to, float ratio) {

        float[] a = new float[3];
        float[] b = new float[3];

        Color.colorToHSV(from, a);
        Color.colorToHSV(to, b);


        for(int i = 0; i < 3; i++) {

            b[i] = interpolate(a[i], b[i], ratio);
        }

        return Color.HSVToColor(b);
    }

    /**
     * Both bars get the darkened colour; below Lollipop the window is left unchanged, because
     * those setters do not exist there.
     */
    public static void setSystemBarsColor(Window window, int color) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(darkenColor(color));
            window.setNavigationBarColor(darkenColor(color));
        }
    }

    /**
     * Takes milliseconds and truncates to whole seconds. For example, 3723000 ms is 3723 s, giving
     * h=1, m=2, s=3 and "1:02:03", while 83000 ms gives "01:23".
     */
    public static String formatDuration(long duration) {

        long totalSeconds = duration / 1000;

        long s = totalSeconds % 60;
        long m = (totalSeconds / 60) % 60;
        long h = totalSeconds / 3600;

        if (duration >= 3600000) {
            //It is over 60 minutes so add the hours
            return String.format("%d:%02d:%02d", h,m,s);
        } else {
            //Under 1 hour so don't add it
            return String.format("%02d:%02d", m,s);
        }
    }
    
    /**
     * A new formatter is built on each call and uses the device's default time zone, so the same
     * instant can show as a different day on devices in different zones.
     */
    public static String formatDate(long milliseconds) {

        DateFormat shortFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date formattedDate = new Date();

        formattedDate.setTime(milliseconds);

        return shortFormat.format(formattedDate);
    }

    /**
     * The result lies in [min, max) and never equals max: min 1 and max 4 give 1, 2 or 3.
     */
    public static int randomInRange(int min, int max) {

        Random rand = new Random();

        // max must be greater than min, or nextInt throws IllegalArgumentException.
        return rand.nextInt((max - min)) + min;
    }

    /**
     * Reaches the private EdgeEffect fields of the view's class chain by reflection and recolours
     * each overscroll glow with the theme's accent colour; below Lollipop nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void applyEdgeGlowColor(View listView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            ThemePreferences settings = new ThemePreferences(context);

            int color = settings.getAccentColour();

            String[] ids = {"mEdgeGlowTop", "mEdgeGlowBottom", "mEdgeGlowLeft", "mEdgeGlowRight"};

            for (String id : ids)  {

                //Walk up the class hierarchy until the edge effect field is found
                Class<?> target = listView.getClass();
                
                // Any exception moves the search one class up, whether the field is not declared
                // there or its value is null and setColor fails. A name that no class in the chain
                // declares is dropped once getSuperclass returns null.
                while (target != null) {

                    try {
                        Field targetField = target.getDeclaredField(id);
                        targetField.setAccessible(true);

                        EdgeEffect edgeEffect= (EdgeEffect) targetField.get(listView);
                        edgeEffect.setColor(color);

                        // break ends only the walk up the hierarchy, so the next field name is
                        // searched again from the view's own class.
                        break;
                    } catch (Exception e) {
                        target = target.getSuperclass();
                    }
                }
            }
        }
    }

    //Convert between dp and pixels using the screen density
    public static float dpToPx(Context c, float dp) {
        Resources r = c.getResources();
        // The scale is densityDpi / 160; at 480 dpi it is 3, so 10 dp becomes 30 px.
        float pixels = (float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        return pixels * dp;
    }

    /**
     * Same conversion as the static overload, but it uses the constructor's context.
     */
    public float dpToPx(float dp) {
        Resources r = context.getResources();
        float pixels = (float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        return pixels * dp;
    }

    /**
     * Inverse of dpToPx: at 480 dpi the scale is 3, so 30 px becomes 10 dp.
     */
    public static float pxToDp(Context c, float pixels) {
        Resources r = c.getResources();
        float dp = (float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        return pixels / dp;
    }

    public float pxToDp(float pixels) {
        Resources r = context.getResources();
        float dp = (float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;

        return pixels / dp;
    }

    /**
     * The label read here names every app folder built below. It requires the manifest label to be
     * a string resource, because a labelRes of 0 makes getString throw.
     */
    public static String getAppName() {

        int label = Application.getContext().getApplicationInfo().labelRes;

        return Application.getContext().getString(label);
    }

    /**
     * Returns <external storage>/<app name>; mkdir here creates only the last path level, while
     * the other folder helpers use mkdirs.
     */
    public static File getMusicDirectory() {

        File musicDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getAppName());

        //Check whether the folder exists and create it if it doesn't
        if (!musicDirectory.exists()) {

            // The .nomedia file is written only when the folder itself was missing, so a .nomedia
            // later removed from an existing folder is not recreated. A failure of mkdir or
            // createNewFile is not reported, and the File is returned either way.
            musicDirectory.mkdir();

            //Now create an empty .nomedia file to keep its files out of the media library
            File newfile = new File(musicDirectory.getAbsolutePath() + "/.nomedia");

            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return musicDirectory;
    }

    /**
     * mkdirs also creates a missing app folder, but the .nomedia file goes only into this
     * subfolder, not into the parent.
     */
    public static File getArtistThumbnailsDirectory() {

        File musicDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getAppName() + "/.artist thumbnails");

        //Check whether the folder exists and create it if it doesn't

        if (!musicDirectory.exists()) {

            musicDirectory.mkdirs();

            //Create an empty .nomedia file to keep its files out of the media library
            File newfile = new File(musicDirectory.getAbsolutePath() + "/.nomedia");

            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return musicDirectory;
    }

    /**
     * Same create-on-first-use pattern for the SmartLists subfolder of the app folder.
     */
    public static File getSmartListsDirectory() {

        File musicDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getAppName() + "/SmartLists");

        //Check whether the folder exists and create it if it doesn't

        if (!musicDirectory.exists()) {

            musicDirectory.mkdirs();

            //Create an empty .nomedia file to keep its files out of the media library
            File newfile = new File(musicDirectory.getAbsolutePath() + "/.nomedia");

            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return musicDirectory;
    }

    /**
     * Same create-on-first-use pattern for the PlayLists subfolder of the app folder.
     */
    public static File getPlayListsDirectory() {

        File musicDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getAppName() + "/PlayLists");

        //Check whether the folder exists and create it if it doesn't

        if (!musicDirectory.exists()) {

            musicDirectory.mkdirs();

            //Create an empty .nomedia file to keep its files out of the media library
            File newfile = new File(musicDirectory.getAbsolutePath() + "/.nomedia");

            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return musicDirectory;
    }

    /**
     * Same pattern two levels down under Backups; mkdirs creates Backups too if it is missing.
     */
    public static File getDatabaseBackupDirectory() {

        File backupDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getAppName() + "/Backups/Database");

        //Check whether the folder exists and create it if it doesn't

        if (!backupDirectory.exists()) {

            backupDirectory.mkdirs();

            //Create an empty .nomedia file to keep its files out of the media library
            File newfile = new File(backupDirectory.getAbsolutePath() + "/.nomedia");

            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return backupDirectory;
    }

    /**
     * Settings counterpart of the database backup folder, also under Backups.
     */
    public static File getSettingsBackupDirectory() {

        File backupDirectory = new File(Environment.getExternalStorageDirectory() + "/" + getAppName() + "/Backups/Settings");

        //Check whether the folder exists and create it if it doesn't

        if (!backupDirectory.exists()) {

            backupDirectory.mkdirs();

            //Create an empty .nomedia file to keep its files out of the media library
            File newfile = new File(backupDirectory.getAbsolutePath() + "/.nomedia");

            try {
                newfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return backupDirectory;
    }

    //Returns the new file, or null if it already existed or could not be written
    public static File copyStreamToFile(InputStream stream, String file) {

        try {

            File newFile = new File(file);

            // When the file already exists, the stream is neither read nor closed, and the caller
            // keeps it while getting null back.
            if (!newFile.exists()) {

                newFile.createNewFile();

                OutputStream output = new FileOutputStream(newFile);

                try {
                    byte[] buffer = new byte[1024];

                    int bytesRead = 0;

                    // Copies in 1024-byte chunks until read signals end of stream.
                    while ((bytesRead = stream.read(buffer)) > 0) {

                        output.write(buffer, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // A failed copy deletes the partial file before rethrowing, and the outer
                    // catch turns that failure into a null result.
                    newFile.delete();
                    throw e;
                } finally {
                    // Both streams are closed on success and failure alike, including the input
                    // stream the caller passed in.
                    output.close();
                    stream.close();
                }

                return newFile;
            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public int getStatusBarHeight() {

        int result = 0;

        // Looks up the framework dimension by name; when the platform defines none, the id is 0
        // and the method returns 0 rather than throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Maps a content URI to a filesystem path through the MediaStore DATA column, returning null
     * when no row is found.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {

        String uri = null;

        // Before KitKat the URI itself is queried for its DATA column.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            String[] proj = { MediaStore.Audio.Media.DATA };
            Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

            if(cursor != null) {

                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);

                cursor.moveToFirst();

                uri = cursor.getString(columnIndex);

                cursor.close();
            }

        } else {

            // From KitKat on, column 0 of the first row is read as a document id, and the text
            // after its last colon becomes the audio id, e.g. "audio:123" gives "123". Without a
            // colon, lastIndexOf gives -1 and the whole string is used.
            Cursor cursor = context.getContentResolver().query(contentUri,  null, null, null, null);

            String id = null;

            if (cursor != null) {

                if (cursor.moveToFirst()) {

                    String DocumentId = cursor.getString(0);
                    id = DocumentId.substring(DocumentId.lastIndexOf(":") + 1);
                }

                cursor.close();
            }

            if (id != null) {

                // The extracted id is then matched against the _ID column of the external audio
                // table to read that row's DATA path.
                cursor = context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null, MediaStore.Audio.Media._ID + " = ? ", new String[]{id}, null);

                if (cursor != null) {

                    if (cursor.moveToFirst()) {

                        int columnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                        uri = cursor.getString(columnIndex);
                    }

                    cursor.close();
                }
            }
        }

        return uri;
    }

    public static boolean isFileUri(Uri file) {

        String filePath = file.toString();

        return filePath.startsWith("file:");
    }

    public static boolean isOnWifi(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getActiveNetworkInfo();

        // True only when there is an active network and its type is Wi-Fi; with no connection the
        // result is false.
        return wifiInfo != null && wifiInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void vibrate(int milliseconds) {

        Vibrator vibrate = (Vibrator) Application.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        vibrate.vibrate(milliseconds);
    }

    /**
     * Created on the first tone and reused afterwards; playTone is synchronized so two callers
     * cannot both create one.
     */
    private static ToneGenerator toneGenerator;

    private static synchronized void playTone(int duration) {

        // One generator is shared by all calls.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
        // duration is in milliseconds: the helpers below pass 100, 200 or 300.
        toneGenerator.startTone(47, duration);
    }

    public static void playNormalTone() {

        playTone(200);
    }

    public static void playLongTone() {

        playTone(300);
    }

    public static void playShortTone() {

        playTone(100);
    }
}
