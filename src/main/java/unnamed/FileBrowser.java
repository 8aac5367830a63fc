/*
 * Lists the current directory's visible subdirectories, then its visible files whose extension
 * appears in the audio format resource array, each group sorted case-insensitively. Callers
 * address entries by position in parallel name and file lists. navigateTo and navigateUp change
 * currentPath, save it to shared preferences and rebuild the lists. The constructor restores the
 * last saved path, so a new instance reopens where the previous one left off.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.valnevel.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileBrowser {
    private String currentPath;
    /**
     * names and files are parallel: index i in both is the same entry, and loadDirectory clears
     * and refills them together.
     */
    private ArrayList<String> names = new ArrayList<String>();
    private ArrayList<File> files = new ArrayList<File>();
    /**
     * Only entries written with the leading dot, such as ".mp3", can match. loadDirectory compares
     * the suffix from the last dot inclusive using equals, so case matters.
     */
    private ArrayList<String> audioFormats = new ArrayList<String>();
    private Context context;

    public FileBrowser(Context context) {
        this.context = context;
        Collections.addAll(audioFormats, context.getResources().getStringArray(R.array.AUDIO_FORMAT_array));
        restoreDirectory();
        loadDirectory(currentPath);
    }

    public boolean navigateTo(int position) {
        // The position must come from the current listing. Choosing a file rather than a directory
        // makes loadDirectory fail and return false with both lists emptied, yet the file path is
        // still saved as current.
        currentPath = files.get(position).getAbsolutePath();
        // Navigating into either of these storage paths opens the primary external storage
        // directory instead.
        if (currentPath.equals("/storage/sdcard0") && Environment.isExternalStorageEmulated()) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (currentPath.equals("/storage/emulated")) {
            currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        saveDirectory(currentPath);
        System.out.println("DIRECTORY SET: " + currentPath);
        return loadDirectory(currentPath);
    }

    public boolean navigateUp() {
        // From the external storage root, going up jumps to /storage instead of the real parent.
        // That path is not saved, so a new instance reopens the storage root.
        if (currentPath != null && currentPath.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            currentPath = "/storage";
        } else if (currentPath != null) {
            // At the filesystem root getParent returns null, so this call and later navigateUp
            // calls return false until navigateTo sets a path again.
            currentPath = new File(currentPath).getParent();
            saveDirectory(currentPath);
        }
        return (currentPath != null && loadDirectory(currentPath));
    }

    public String getName(int position) {
        return names.get(position);
    }

    public File getFile(int position) {
        // Uses the same mapping as navigateTo, but only for this accessor; getPath and getName
        // still report the listed entry.
        if (files.get(position).getAbsolutePath().equals("/storage/sdcard0") && Environment.isExternalStorageEmulated()) {
            return Environment.getExternalStorageDirectory();
        }
        return files.get(position);
    }

    public int getCount() {
        return names.size();
    }

    public boolean isDirectory(int position) {
        return files.get(position).isDirectory();
    }

    public String getPath(int position) {
        System.out.println("browser: " + files.get(position).getAbsolutePath());
        return files.get(position).getAbsolutePath();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Directories come first in files, so this count is also the position of the first audio file,
     * e.g. 3 directories put the first song at index 3.
     */
    public int countDirectories() {
        int count = 0;
        for (File x : files) {
            if (x.isDirectory()) {
                count++;
            }
        }
        return count;
    }

    private boolean loadDirectory(String path) {
        try {
            names.clear();
            files.clear();
            ArrayList<String> directories = new ArrayList<String>();
            ArrayList<String> music = new ArrayList<String>();
            // listFiles returns null for a missing, unreadable or non-directory path. The
            // resulting NullPointerException is caught below, which leaves both lists empty and
            // returns false.
            for (File file : new File(path).listFiles()) {
                if (file.isDirectory() && !file.isHidden()) {
                    directories.add(file.getAbsolutePath());
                } else if (!file.isDirectory() && !file.isHidden()) {
                    music.add(file.getAbsolutePath());
                }
            }

            Collections.sort(directories, String.CASE_INSENSITIVE_ORDER);
            Collections.sort(music, String.CASE_INSENSITIVE_ORDER);

            ArrayList<File> fd = new ArrayList<File>();
            ArrayList<File> fm = new ArrayList<File>();
            for (String dir : directories) {
                fd.add(new File(dir));
            }
            for (String music2 : music) {
                fm.add(new File(music2));
            }

            for (File file : fd) {
                files.add(file);
                names.add(file.getName());
            }

            for (File file : fm) {
                // Files without a dot are dropped. For "Song.Live.mp3" the suffix is ".mp3", and
                // ".MP3" matches only if the array lists it.
                if (file.getName().contains(".")) {
                    String x = file.getName().substring(file.getName().lastIndexOf("."), file.getName().length());
                    if (audioFormats.contains(x)) {
                        files.add(file);
                        names.add(file.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void saveDirectory(String directory) {
        SharedPreferences pref = context.getSharedPreferences("BROWSER", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString("KEY_BROWSER_DIRECTORY", directory);
        edit.apply();
    }


    private void restoreDirectory() {
        SharedPreferences pref = context.getSharedPreferences("BROWSER", 0);
        String current = pref.getString("KEY_BROWSER_DIRECTORY", "");
        // With nothing saved, /storage is used when it exists. A saved path is not checked, so a
        // directory that no longer exists makes the constructor's load fail with an empty listing.
        if (current.equals("")) {
            if (new File("/storage").exists()) {
                currentPath = "/storage";
            } else {
                currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else {
            currentPath = current;
        }
    }
}
