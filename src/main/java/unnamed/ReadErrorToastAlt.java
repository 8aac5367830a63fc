/*
 * Shows a short toast with the smart-list read-error text. The context and string are resolved
 * through the owning manager each time it runs.
 */
package unnamed;

import android.content.res.Resources;
import android.widget.Toast;

import com.valnevel.musicplayer.R;

class ReadErrorToastAlt implements Runnable{

  final SmartlistManager owner;

  ReadErrorToastAlt(SmartlistManager owner1) {
    owner = owner1;
  }

  @Override
  public void run() {
    Resources res = owner.context.getResources();
    Toast.makeText(owner.context, res.getString(R.string.SMARTLIST_error_reading), Toast.LENGTH_SHORT).show();
  }
}
