/*
 * Saves, loads and deletes single Java-serialised objects in app-private files whose names the
 * caller chooses. A non-Serializable object makes writeObject throw.
 */
package unnamed;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Unified object for storing objects
 */
public final class ObjectStorage {

    /**
     * MODE_PRIVATE replaces any earlier file of that name. Closing the object stream flushes it,
     * and the finally still closes the file if writing throws.
     */
    public static void saveObject(Context context, String fileName, Object object) throws IOException {
        FileOutputStream fou = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            ObjectOutputStream oos = new ObjectOutputStream(fou);
            oos.writeObject(object);
            oos.close();
        } finally {
            fou.close();
        }
    }

    /**
     * A missing file surfaces as FileNotFoundException from openFileInput. A stored class absent
     * from the classpath gives ClassNotFoundException.
     */
    public static Object loadObject(Context context, String fileName) throws IOException, ClassNotFoundException {
        FileInputStream fis = context.openFileInput(fileName);
        try {
            ObjectInputStream ois = new ObjectInputStream(fis);
            Object object = ois.readObject();
            ois.close();
            return object;
        } finally {
            fis.close();
        }
    }

    public static boolean deleteObject(Context context, String fileName) {
        // Returns false when no file of that name was deleted.
        return context.deleteFile(fileName);
    }
}
