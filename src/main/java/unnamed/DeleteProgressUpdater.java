/*
 * Main-thread Runnable that sets the DeleteTask's progress dialog message to the deleting text,
 * followed by the current file name.
 */
package unnamed;

import com.valnevel.musicplayer.R;

class DeleteProgressUpdater implements Runnable{
	
	final DeleteTask task; 
	final String fileName;
	DeleteProgressUpdater(DeleteTask task, String fileName){
		this.task = task;
		this.fileName = fileName;
	}

	@Override
	public void run() {
		task.pd.setMessage(task.context.getString(R.string.GLOBAL_message_deleting) + "\n" + fileName);		
	}
}
