/*
 * Playlist item holding a song count and a mutable position. The static sortMode and sortOrder are
 * shared by every Playlist and choose ordering by name or by song count. sortOrder 0 gives
 * ascending order and any other value reverses it.
 */
package com.dallavan.musicplayer.model;

import android.support.annotation.NonNull;

public class Playlist extends BaseItem implements Comparable {

    /**
     * 0 sorts by name and 2 by song count; any other value makes all playlists compare equal.
     */
    public static int sortMode;
    public static int sortOrder;
    private int songCount;
    /**
     * Not used by either comparison; it changes only through setPosition.
     */
    private int position;

    public Playlist(long id, String title, int position, int songCount, long timeStamp) {
        super(id, title, timeStamp);
        this.songCount = songCount;
        this.position = position;
    }

    public int getSongCount() {
        return songCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException when the other object is not a Playlist.
        return compareItems((Playlist) o);
    }

    // sortMode 0 sorts by name, 2 by song count
    public int compareItems(@NonNull Playlist playlist) {
        switch (sortMode) {
            case 0:
                if (sortOrder == 0) {
                    return getName().toLowerCase().compareTo(playlist.getName().toLowerCase());
                }
                return playlist.getName().toLowerCase().compareTo(getName().toLowerCase());
            case 2:
                // For 12 songs against 5 in descending order, diff is 5 - 12 = -7 and -1 is
                // returned. Equal counts fall through to default and return 0.
                int diff;
                if (Playlist.sortOrder == 0) {
                    diff = getSongCount() - playlist.getSongCount();
                } else {
                    diff = playlist.getSongCount() - getSongCount();
                }
                if (diff < 0) {
                    return -1;
                }
                if (diff > 0) {
                    return 1;
                }
            default:
                return 0;
        }
    }

}
