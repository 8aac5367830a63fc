/*
 * Worker-thread step submitted by loadArtists. It reads the fragment's arguments to choose the
 * data: with no arguments, a full ArtistList and the stored adapter type; with SEARCH true,
 * ArtistList(activity, true); with any other arguments, only libraryMode is set. It then posts
 * ArtistsLayoutTask if the activity is still attached.
 */
package unnamed;

class LoadArtistsTask implements Runnable
{
	final ArtistsListFragment fragment;
	
	
	LoadArtistsTask(ArtistsListFragment fragment)
	{
		this.fragment = fragment;
	}


	@Override
	public void run()
	{
		// Get arguments
        fragment.arguments = fragment.getArguments();

        // Get the adapter
        if(fragment.arguments == null)
        {
            fragment.adapter = new ArtistList(fragment.getActivity());
            fragment.sortOrder = fragment.settings.getArtistAdapterType();
        }
        else if(fragment.arguments.getBoolean("SEARCH", false))
        {
            fragment.adapter = new ArtistList(fragment.getActivity(), true);
        }
        else fragment.libraryMode = true;

        // Search mode
        if(fragment.arguments != null)
        {
            fragment.searchMode = fragment.arguments.getBoolean("SEARCH", false);
        }

        if(fragment.getActivity() != null)
		fragment.getActivity().runOnUiThread(new ArtistsLayoutTask(this));
	}
}
