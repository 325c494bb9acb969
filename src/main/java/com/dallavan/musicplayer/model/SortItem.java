/*
 * Mutable holder for id, title, path, artist and duration, filled through setters. The static
 * sortMode and sortOrder are shared by every instance and choose ordering by title or by duration.
 * It does not extend BaseItem, so mode 0 compares the title field set here, not a name. sortOrder
 * 0 gives ascending order and any other value reverses it.
 */
package com.dallavan.musicplayer.model;

import android.support.annotation.NonNull;

public class SortItem implements Comparable {
    public static int sortOrder;
    public static int sortMode;

    private long id;
    /**
     * Null until setTitle is called, and sorting by title needs it set on every item.
     */
    private String title;
    private String path;
    private String artist;
    private int duration;


    // sortMode 0 sorts by title, 2 by duration
    public int compareItems(@NonNull SortItem item) {
        // Any mode other than 0 or 2 makes all items compare equal.
        switch (sortMode) {
            case 0:
                if (sortOrder == 0) {
                    return getTitle().toLowerCase().compareTo(item.getTitle().toLowerCase());
                }
                return item.getTitle().toLowerCase().compareTo(getTitle().toLowerCase());
            case 2:
                // For durations of 180 against 240 in ascending order, diff is -60 and -1 is
                // returned. Equal durations fall through to default and return 0.
                int diff;
                if (sortOrder == 0) {
                    diff = getDuration() - item.getDuration();
                } else {
                    diff = item.getDuration() - getDuration();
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

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException when the other object is not a SortItem.
        return compareItems((SortItem) o);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
