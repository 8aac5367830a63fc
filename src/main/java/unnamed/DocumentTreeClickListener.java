/*
 * Dialog button handler that opens the system document-tree picker through startActivityForResult
 * with request code 42. The context must be a Base_Activity, otherwise the cast throws
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.valnevel.musicplayer.Activities.Base_Activity;

final class DocumentTreeClickListener implements DialogInterface.OnClickListener {

	final Context context; 

	DocumentTreeClickListener(Context context){
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
		((Base_Activity) context).startActivityForResult(intent, 42);
	}
}
