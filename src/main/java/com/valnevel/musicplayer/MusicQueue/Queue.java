/*
 * Keeps the playback queue on top of the Songs list it extends. playOrder holds song indices in
 * play order, and position indexes playOrder, so every current and indexed accessor maps through
 * playOrder before it reads song data. Shuffling rebuilds playOrder so the current song stays at
 * position, and unshuffling brings back the saved originalOrder. Repeat and shuffle modes are
 * cached from PlaySettings and refreshed by the shared-preference listener. Moves, removals and
 * additions call back into Music_Service to replay or preload tracks, and they post notifiers or
 * fire listener callbacks so views can update.
 */
package com.valnevel.musicplayer.MusicQueue;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;

import com.valnevel.musicplayer.Activities.Base_Activity;
import com.valnevel.musicplayer.ContentProviders.Songs;
import com.valnevel.musicplayer.Services.Music_Service;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import unnamed.PlaybackListener;
import unnamed.PlaySettings;
import unnamed.QueuePlaybackNotifier;
import unnamed.QueueUpdateNotifier;
import unnamed.UiUtils;

public class Queue extends Songs implements SharedPreferences.OnSharedPreferenceChangeListener, Serializable {
    /**
     * position is an index into playOrder, not into the Songs list, so the song that is playing is
     * playOrder.get(position).
     */
    private int position, shuffleMode, repeatMode;
    /**
     * Transient fields are not serialized, so a deserialized queue needs updateContext and
     * setSettings before it can play, read settings or notify.
     */
    transient PlaySettings settings;
    transient SharedPreferences preferences;
    /**
     * Each entry is an index into the inherited Songs list. Removing a queue item shrinks only
     * this list, so getSize() can be smaller than size().
     */
    private ArrayList<Integer> playOrder = new ArrayList<>();
    /**
     * Holds playOrder as it was just before shuffling. It is empty while shuffle is off.
     */
    private ArrayList<Integer> originalOrder = new ArrayList<>();
    /**
     * Updated only when repeatMode is 0. In other modes it keeps its last value.
     */
    private boolean atEnd = false;
    private int pendingPosition = 0;
    transient Context context2;
    transient Music_Service musicService;
    public transient PlaybackListener listener;

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Only the two mode keys are acted on, so changes to any other preference leave the cached
        // modes alone.
        switch (s) {
            case "REPEAT_MODE":
                repeatMode = settings.getRepeatMode();
                break;
            case "SHUFFLE_MODE":
                shuffleMode = settings.getShuffleMode();
                break;
        }
    }

    /**
     * playOrder starts empty here, unlike the Songs-based constructor, so the accessors have no
     * entries to map until songs are added.
     */
    public Queue(Context context) {
        super(context, true);
        context2 = context;
        setMusicService(context);
        position = 0;
        settings = new PlaySettings(context);
        repeatMode = settings.getRepeatMode();
        shuffleMode = settings.getShuffleMode();
        preferences = settings.getPreferences();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public Queue(Songs songs, int position) {
        super(songs);
        context2 = songs.getContext();
        setMusicService(context2);
        this.position = position;
        this.settings = new PlaySettings(context2);
        repeatMode = settings.getRepeatMode();
        shuffleMode = settings.getShuffleMode();
        preferences = settings.getPreferences();
        preferences.registerOnSharedPreferenceChangeListener(this);
        // Starts in list order. For example, three songs give playOrder [0, 1, 2].
        for (int i = 0; i < size(); i++) {
            playOrder.add(i);
        }
        // Only a shuffle mode of 4 shuffles the queue when it is built. setShuffle needs
        // musicService to be set.
        if (shuffleMode == 4) {
            setShuffle(true);
        }
    }

    /**
     * A context of any other type leaves musicService as it was, which is null for a new queue.
     */
    private void setMusicService(Context context) {
        if (context instanceof Music_Service) {
            musicService = (Music_Service) context;
        } else if (context instanceof Base_Activity) {
            musicService = ((Base_Activity) context).getMusicService();
        }
    }

    public Uri getCurrentUri() {
        // Converts the current song's path into a Uri through UiUtils.getFileUri.
        Uri uri = new UiUtils(context2).getFileUri(new File(getPath(playOrder.get(position))));
        return uri;
    }

    public Uri getNextUri() {
        int trackPosition;
        // On the last track, repeat modes 0 and 1 wrap to 0. Any other mode returns the current
        // track again. For example, with size 3, position 2 and repeatMode 2, trackPosition stays
        // 2.
        if (position < playOrder.size() - 1) {
            trackPosition = position + 1;
        } else if (position == getSize() - 1 && repeatMode == 0) {
            // repeat modes 0 and 1 both wrap to the first track
            trackPosition = 0;
        } else if (position == getSize() - 1 && repeatMode == 1) {
            trackPosition = 0;
        } else {
            trackPosition = position;
        }
        Uri uri = new UiUtils(context2).getFileUri(new File(getPath(playOrder.get(trackPosition))));
        return uri;
    }

    public Uri getPreviousUri() {
        int trackPosition;
        // Going back from the first track always wraps to the last one, whatever the repeat mode.
        // The final branch is reached only when position is negative.
        if (position > 0) {
            trackPosition = position - 1;
        } else if (position == 0) {
            trackPosition = getSize() - 1;
        } else {
            trackPosition = position;
        }
        Uri uri = new UiUtils(context2).getFileUri(new File(getPath(playOrder.get(trackPosition))));
        return uri;
    }

    public void setPositionIfValid(int position) {
        // Only the upper bound is checked, so a negative value is still accepted.
        if (position <= getSize() - 1) {
            this.position = position;
        }
    }

    public int getPosition() {
        return position;
    }

    public int getPositionAfterOffset(int offsetPosition) {
        // Wraps only once in each direction. For example, with size 5, position 3 and offset 4,
        // the result is 7 - 5 = 2. Position 1 with offset -5 gives -4 + 5 = 1. Offsets larger than
        // the size can still leave the range.
        int newPosition = position + offsetPosition;
        if (newPosition > playOrder.size() - 1) {
            newPosition = newPosition - playOrder.size();
        }
        if (newPosition < 0) {
            newPosition = playOrder.size() + newPosition;
        }
        System.out.println("VALUE PASSED IN: " + offsetPosition);
        System.out.println("CURRENT POSITION: " + this.position);
        System.out.println("NEW POSITION: " + newPosition);
        return newPosition;
    }

    /**
     * Takes a queue index and returns the index after it, wrapping from the last entry back to 0.
     */
    public int getNextIndex(int offsetPosition) {
        if (offsetPosition == playOrder.size() - 1) {
            return 0;
        } else {
            return offsetPosition + 1;
        }
    }

    /**
     * Wraps from index 0 to the last entry. With an empty queue this returns -1.
     */
    public int getPreviousIndex(int offsetPosition) {
        if (offsetPosition == 0) {
            return getSize() - 1;
        } else {
            return offsetPosition - 1;
        }
    }

    /**
     * No bounds check is done. Callers must pass a valid playOrder index.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void moveToNext() {
        // Follows the same rules as getNextUri, but it changes position. In repeat modes other
        // than 0 and 1, the last track stays put.
        if (position < playOrder.size() - 1) {
            ++position;
        } else if (position == getSize() - 1 && repeatMode == 0) {
            position = 0;
        } else if (position == getSize() - 1 && repeatMode == 1) {
            position = 0;
        }
        // Example with size 3: moving from 1 to 2 sets atEnd to true, and the next call wraps to 0
        // and sets atEnd back to false.
        if (repeatMode == 0) {
            atEnd = position == getSize() - 1 ? true : false;
        }
    }

    public void moveToPrevious() {
        if (position > 0) {
            --position;
        } else if (position == 0) {
            position = getSize() - 1;
        }
        if (repeatMode == 0) {
            atEnd = position == getSize() - 1 ? true : false;
        }
    }

    public void setShuffle(boolean shuffle) {
        ArrayList<Integer> tempStart = new ArrayList<>();
        ArrayList<Integer> tempEnd = new ArrayList<>();
        // Read before playOrder changes, so the current song can be found again afterwards. An
        // empty queue throws here.
        int currentItem = playOrder.get(position);
        if (shuffle) {
            // Saving is an overwrite, so shuffling twice in a row saves the already-shuffled order
            // as the original.
            originalOrder.clear();
            originalOrder.addAll(playOrder);
            // The songs before position and the songs from position onward are shuffled
            // separately, so tracks already passed stay in front. For example, [0,1,2,3,4] at
            // position 2 might become [1,0] plus [4,2,3]. Song 2 is then found at index 3 and
            // moved back to 2, giving [1,0,2,4,3].
            tempStart.addAll(playOrder.subList(0, position));
            tempEnd.addAll(playOrder.subList(position, playOrder.size()));
            playOrder.clear();
            Collections.shuffle(tempStart);
            Collections.shuffle(tempEnd);
            playOrder.addAll(tempStart);
            playOrder.addAll(tempEnd);
            tempStart.clear();
            tempEnd.clear();
            for (int i = 0; i < playOrder.size(); i++) {
                if (currentItem == playOrder.get(i)) {
                    moveItem(i, position, false);
                    break;
                }
            }
        } else {
            currentItem = playOrder.get(position);
            // Entries added since the shuffle are not in originalOrder, so they stay in front and
            // the original order is appended after them. For example, [2,0,3,1] with originalOrder
            // [0,1,2] becomes [3,0,1,2]. position is then found again by searching for the current
            // song.
            playOrder.removeAll(originalOrder);
            playOrder.addAll(originalOrder);
            originalOrder.clear();
            for (int i = 0; i < playOrder.size(); i++) {
                if (currentItem == playOrder.get(i)) {
                    setPosition(i);
                    break;
                }
            }
        }
        // Nearby tracks change after a reorder, so they are preloaded again. The notifier is
        // posted to the main looper so listeners run on the UI thread.
        musicService.preloadAdjacentTracks(true);
        new Handler(context2.getMainLooper()).post(new QueuePlaybackNotifier(this));
    }

    public void moveItem(int from, int to, boolean notify) {
        // Rotating the span between the two indices moves one item and shifts the rest by one. For
        // example, moving from 4 to 1 rotates subList(1,5) [a,b,c,d] into [d,a,b,c].
        if (from > to) {
            Collections.rotate(playOrder.subList(to, from + 1), 1);
        } else {
            Collections.rotate(playOrder.subList(from, to + 1), -1);
        }
        // position is adjusted only when notify is true. Callers that pass false must keep
        // position right themselves, as setShuffle and the add methods do.
        if (notify) {
            if (from == getPosition()) {
                setPosition(to);
            } else if (from > getPosition() && to <= getPosition()) {
                setPosition(getPosition() + 1);
            } else if (from < getPosition() && to >= getPosition()) {
                setPosition(getPosition() - 1);
            }
            musicService.preloadAdjacentTracks(true);
            new Handler(context2.getMainLooper()).post(new QueueUpdateNotifier(this));
        }
    }

    public void removeQueueItemAt(int index) {
        // Only the queue entry is removed. The song stays in the inherited Songs list.
        playOrder.remove(index);
        if (getSize() == 0) {
            musicService.refreshQueue();
        } else {
            // After removing the current item, the next one slides into the same index. If the
            // removed item was last, position equals the new size, so playback wraps to 0.
            if (index == getPosition()) {
                if (getPosition() != getSize()) {
                    musicService.playQueueItemAt(getPosition(), true);
                } else {
                    musicService.playQueueItemAt(0, true);
                }
            } else if (index < getPosition()) {
                // Removing an earlier item shifts the current song down one index.
                musicService.playQueueItemAt(getPosition() - 1, false);
            } else {
                musicService.playQueueItemAt(getPosition(), false);
            }
        }
        if (listener != null) {
            listener.onIndexRemoved(index);
        }
    }

    public int getQueueEntry(int index) {
        return playOrder.get(index);
    }

    /**
     * The parameter position shadows the field. The song is taken from songs at that index, and
     * this.position is the queue position.
     */
    public void addSong(Songs songs, int position, boolean playNext) {
        addSong(songs, position);
        // The new song is last in the Songs list, so its index is size() - 1.
        playOrder.add(size() - 1);
        if (playNext && playOrder.size() > 1) {
            // Moves the new entry to just after the current track.
            moveItem(getSize() - 1, this.position + 1, false);
        }
        if (musicService != null) {
            // Flags the player as completing when the current track is the last queue entry.
            musicService.getMediaPlayer().setCompleting(this.position == playOrder.size() - 1);
        }
        if (listener != null) {
            listener.onIndexAdded(playNext ? this.position + 1 : playOrder.size() - 1);
        }
    }

    public void addSongs(Songs songs, boolean playNext) {
        ArrayList<Integer> temp = new ArrayList<>();
        if (!playNext) {
            for (int i = 0; i < songs.size(); i++) {
                addSong(songs, i);
                playOrder.add(size() - 1);
                temp.add(size() - 1);
            }
        } else {
            // On an empty queue, the first song is added directly and removed from the caller's
            // songs, so the loop below does not add it twice.
            if (isEmpty()) {
                addSong(songs, 0);
                playOrder.add(size() - 1);
                songs.removeAt(0);
            }
            // Songs are added in reverse and each is moved to position + 1, so they end up in
            // their original order. For example, [A,B,C] is inserted as C, then B, then A, which
            // leaves A,B,C after the current track.
            for (int i = songs.size() - 1; i >= 0; i--) {
                addSong(songs, i);
                playOrder.add(size() - 1);
                if (playOrder.size() > 1) {
                    moveItem(getSize() - 1, this.position + 1, false);
                }
            }
            // The inserted songs occupy queue indices position + 1 to position + songs.size().
            for (int i = this.position + 1; i <= this.position + songs.size(); i++) {
                temp.add(i);
            }
        }
        if (musicService != null) {
            musicService.getMediaPlayer().setCompleting(this.position == playOrder.size() - 1);
        }
        if (listener != null) {
            listener.onQueueUpdated(temp.toArray(new Integer[temp.size()]));
        }
    }

    /**
     * Track numbers must parse as integers when checkTrackNumber is set, or Integer.valueOf throws
     * NumberFormatException.
     */
    public boolean isNextGapless(boolean checkTrackNumber) {
        // The next track counts as gapless only if it is on the same album (and, when
        // checkTrackNumber is set, has the following track number), and that album is also in the
        // gapless album list. For example, an album match with the album missing from the list
        // gives false. The final expression works out to valid && gaplessFiltered.
        boolean valid = true, gaplessFiltered = false;
        if (checkTrackNumber) {
            int current = Integer.valueOf(getCurrentTrackNumber());
            int next = Integer.valueOf(getTrackNumberAt(getNextIndex(position)));
            if (getCurrentAlbum().equals(getAlbumAt(getNextIndex(position))) && next == current + 1) {
                valid = true;
            } else {
                valid = false;
            }
        } else {
            if (getCurrentAlbum().equals(getAlbumAt(getNextIndex(position)))) {
                valid = true;
            } else {
                valid = false;
            }
        }
        if (valid) {
            Set<String> albumList = (new PlaySettings(context2)).getGaplessAlbumsList();
            gaplessFiltered = albumList.contains(getCurrentAlbum());
        }
        return !valid || gaplessFiltered ? valid : false;
    }

    public boolean isPreviousSameAlbum() {
        // Uses a wrapped previous index, so at position 0 the current album is compared with the
        // last queue entry's album.
        return getCurrentAlbum().equals(getAlbumAt(getPreviousIndex(position)));
    }

    public String getCurrentTitle() {
        // The getCurrent accessors map position through playOrder to a song index and read that
        // song's field.
        return getTitle(playOrder.get(position));
    }

    public String getCurrentArtist() {
        return getArtist(playOrder.get(position));
    }

    public String getCurrentAlbum() {
        return getAlbum(playOrder.get(position));
    }

    public String getCurrentPath() {
        return getPath(playOrder.get(position));
    }

    public long getCurrentAlbumId() {
        return getAlbumId(playOrder.get(position));
    }

    public long getCurrentDateModified() {
        return getDateModified(playOrder.get(position));
    }

    public String getCurrentTrackNumber() {
        return getTrackNumber(playOrder.get(position));
    }

    public long getCurrentDuration() {
        return getDuration(playOrder.get(position));
    }

    public String getTitleAt(int index) {
        // The At accessors take a queue index, not a song index, and map it through playOrder.
        return getTitle(playOrder.get(index));
    }

    public String getArtistAt(int index) {
        return getArtist(playOrder.get(index));
    }

    public String getAlbumAt(int index) {
        return getAlbum(playOrder.get(index));
    }

    public String getPathAt(int index) {
        return getPath(playOrder.get(index));
    }

    public long getAlbumIdAt(int index) {
        return getAlbumId(playOrder.get(index));
    }

    public long getIdAt(int index) {
        return getId(playOrder.get(index));
    }

    public String getTrackNumberAt(int index) {
        return getTrackNumber(playOrder.get(index));
    }

    public long getDurationAt(int index) {
        return getDuration(playOrder.get(index));
    }

    public long getDateModifiedAt(int index) {
        return getDateModified(playOrder.get(index));
    }

    /**
     * This is the queue length, which can differ from the inherited size() after removals.
     */
    public int getSize() {
        return playOrder.size();
    }

    public int getSongIndexAt(int index) {
        return playOrder.get(index);
    }

    public boolean isAtEnd() {
        return atEnd;
    }

    public void setPendingPosition(int position) {
        pendingPosition = position;
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    /**
     * Restores transient state after deserialization or when the owning component changes.
     * musicService changes only if the context is a Music_Service or Base_Activity.
     */
    public void updateContext(Context context) {
        this.context2 = context;
        setContext(context);
        setMusicService(context);
    }

    /**
     * Needed after deserialization, because settings and preferences are transient. It also
     * registers this queue for mode changes again.
     */
    public void setSettings(PlaySettings settings) {
        this.settings = settings;
        preferences = this.settings.getPreferences();
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }
}
