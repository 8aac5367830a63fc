/*
 * Background deletion job. For each path it posts a progress update to the main looper and deletes
 * the file through FileCopyUtils. It then removes the MediaStore rows for the successfully deleted
 * paths and posts an ErrorDisplayTask with the names that failed.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;

final class DeleteTask implements Runnable{
	final String[] files; 
	final Context context; 
	final ProgressDialog pd;
	final String adapterType;

	DeleteTask(String[] files, Context context, ProgressDialog pd, String adapterType){
		this.files = files; 
		this.context = context; 
		this.pd = pd;
		this.adapterType = adapterType;
	}

	@Override
	public void run() {
		ArrayList<String> errorFiles = new ArrayList<>();
		ArrayList<String> deletedFiles = new ArrayList<>();
		
		//iterate through provided files and delete each one
		for (String file : files) {
			int startIndex = file.lastIndexOf("/");
			// The name keeps its leading slash. For example, "/Music/a.mp3" yields "/a.mp3", which
			// is both shown in the dialog and collected on failure.
			final String fileName = file.substring(startIndex);
			new Handler(context.getMainLooper()).post(new DeleteProgressUpdater(this, fileName));
			if (!FileCopyUtils.deleteFile(context, new File(file))) {
				errorFiles.add(fileName);
				System.out.println("DELETED FAILED: " + file);
			} else {
				System.out.println("DELETED SUCCESSFULLY: " + file);
				deletedFiles.add(file);
			}
		}

		FileCopyUtils.deleteMediaEntries(context, deletedFiles.toArray(new String[deletedFiles.size()]));

		new Handler(context.getMainLooper()).post(new ErrorDisplayTask(this, errorFiles));
	}
}
