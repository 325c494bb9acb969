/*
 * Album item holding an artist and a track count. The static sortMode and sortOrder are shared by
 * every Album and decide how albums order, so they must be set before sorting. sortOrder 0 gives
 * ascending order and any other value reverses it.
 */
package com.dallavan.musicplayer.model;

import android.support.annotation.NonNull;

public class Album extends BaseItem implements Comparable {
    /**
     * 0 sorts by name and 2 by track count; any other value makes all albums compare equal.
     */
    public static int sortMode;
    public static int sortOrder;
    private int trackCount;
    private String artist;

    public Album(long id, String title, String artist, int trackCount, long timeStamp) {
        super(id, title, timeStamp);
        this.artist = artist;
        this.trackCount = trackCount;
    }

    public String getArtist() {
        return artist;
    }

    public int getTrackCount() {
        return trackCount;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException when the other object is not an Album.
        return compareItems((Album) o);
    }

    // sortMode 0 sorts by name, 2 by track count
    public int compareItems(@NonNull Album album) {
        switch (sortMode) {
            case 0:
                if (sortOrder == 0) {
                    return getName().toLowerCase().compareTo(album.getName().toLowerCase());
                }
                return album.getName().toLowerCase().compareTo(getName().toLowerCase());
            case 2:
                // For 3 tracks against 7 in ascending order, diff is -4 and -1 is returned. Equal
                // counts fall through to default and return 0.
                int diff;
                if (Album.sortOrder == 0) {
                    diff = getTrackCount() - album.getTrackCount();
                } else {
                    diff = album.getTrackCount() - getTrackCount();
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
