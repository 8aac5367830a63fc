/*
 * Runs on the host's executor, builds the fragment's album list from its arguments and reads the
 * stored layout type, then hands over to LayoutReadyRunnable on the UI thread. No arguments gives
 * the whole library and a SEARCH flag a search list. An artist key gives that artist's albums;
 * otherwise the genre key gives that genre's albums.
 */
package unnamed;

import android.provider.MediaStore;

class LoadAlbumsRunnable implements Runnable {

    final AlbumsFragment fragment;

    LoadAlbumsRunnable(AlbumsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.arguments = fragment.getArguments();

        if (fragment.arguments == null) {
            fragment.albumList = new AlbumList(fragment.getActivity());

            fragment.layoutMode = fragment.settings.getAlbumAdapterType();
        } else if (fragment.arguments.getBoolean("SEARCH", false)) {
            // Search mode leaves layoutMode unchanged, so a fresh fragment arranges a grid (0).
            fragment.albumList = new AlbumList(fragment.getActivity(), true);
        } else {

            String artistKey = fragment.arguments.getString("ARTIST_KEY_SELECTION_ARG");

            if (artistKey != null) {

                DisplaySettings settings = new DisplaySettings(fragment.getActivity());

                // Group method 1 with a supplied id array filters the _ID column by those ids;
                // otherwise the artist key is matched against ARTIST_ID. Both sort by album name,
                // ascending and ignoring case.
                if (settings.getArtistGroupMethod() == 1 &&
                        fragment.arguments.getStringArray("ARTIST_KEY_SELECTION_ARG_ALBUM_IDS") != null) {

                    fragment.albumList = new AlbumList(fragment.getActivity(), MediaStore.Audio.Media._ID,
                            fragment.arguments.getStringArray("ARTIST_KEY_SELECTION_ARG_ALBUM_IDS"),
                            MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");

                } else {

                    fragment.albumList = new AlbumList(fragment.getActivity(),
                            MediaStore.Audio.Media.ARTIST_ID, new String[]{artistKey},
                            MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC");
                }

                // Artist and genre views both read the artist-activity adapter type.
                fragment.layoutMode = fragment.settings.getArtistActivityAlbumAdapterType();
                fragment.isArtistMode = true;
            } else {
                String genreKey = fragment.arguments.getString("GENRE_KEY_SELECTION_ARG");

                fragment.albumList = new GenreList(fragment.getActivity(), MediaStore.Audio.Genres._ID,
                        new String[]{genreKey}, null).getAlbums(genreKey);

                fragment.layoutMode = fragment.settings.getArtistActivityAlbumAdapterType();
                fragment.isGenreMode = true;
            }
        }
        // If the fragment has been detached in the meantime, no UI work is posted.
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new LayoutReadyRunnable(this));
    }
}
