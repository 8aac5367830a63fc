/*
 * UI-thread step posted by LoadArtistsTask once the fragment's adapter and flags are set. In
 * search mode it reveals the search icon and the no-results text. It then hands itself to a
 * GenreLayoutListener on the RecyclerView's global layout and reapplies the theme colours.
 */
package unnamed;

import android.view.View;

class ArtistsLayoutTask implements Runnable
{
	final LoadArtistsTask task;
	

	ArtistsLayoutTask(LoadArtistsTask task)
	{
		this.task = task;
	}


	@Override
	public void run()
	{
		if(task.fragment.searchMode)
		{
			task.fragment.searchIcon.setVisibility(View.VISIBLE);
			task.fragment.noResultsText.setVisibility(View.VISIBLE);
		}


        // Add a global layout listener to the RecyclerView
        if(task.fragment.recyclerView != null)
        {
            task.fragment.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new GenreLayoutListener(this));
        }

        // Update colors
        task.fragment.updateColors();
	}
	
}
