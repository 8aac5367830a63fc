/*
 * Callback for a folder row's menu button, with the row position.
 */
package unnamed;

import android.view.View;

public interface FolderMenuListener
{
    void onMenuClick(View view, int position);
}
