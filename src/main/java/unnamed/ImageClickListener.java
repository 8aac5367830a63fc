/*
 * Callback for a tap on a downloadable image's button, with its position.
 */
package unnamed;

import android.view.View;

public interface ImageClickListener
{
    void onImageClick(View view, int position);
}
