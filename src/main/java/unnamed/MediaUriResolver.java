package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaUriResolver {

    /**
     * Returns a URI reference for a path that supports the MediaStore.Files content provider
     * @param context Any context of the application
     * @param path The absolute path of the file or folder
     * @return The content:// uri for the item.
     */
    public static Uri getOrInsertMediaUri(Context context, String path) {

        // Uses the application context so the resolver does not depend on the caller's lifetime.
        ContentResolver cr = context.getApplicationContext()
                .getContentResolver();

        //Projection to only determine the item ID
        String[] projection = {
                MediaStore.Files.FileColumns._ID
        };

        //Try to find the media if it exists
        Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.DATA + " = ?", new String[]{path},
                MediaStore.Files.FileColumns.DATE_ADDED + " desc");

        int itemId = 0;

        //Move to head item
        cursor.moveToFirst();

        // With no matching row, moveToFirst leaves the cursor after the last row, so this is true.
        if (cursor.isAfterLast()) {

            //Not found so insert the item into the mediastore content provider
            cursor.close();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Files.FileColumns.DATA, path);

            // An unknown path is inserted with only DATA set, and the new row's URI is returned.
            return cr.insert(MediaStore.Files.getContentUri("external"), values);

        } else {

            // Rows are sorted by DATE_ADDED descending, so when several rows share the path this
            // takes the newest one.
            itemId = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));

            Uri baseUri = MediaStore.Files.getContentUri("external");
            Uri deleteUri = baseUri.buildUpon().appendPath(Integer.toString(itemId)).build();

            cursor.close();
            return deleteUri;
        }
    }
}
