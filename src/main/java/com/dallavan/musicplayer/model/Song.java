/*
 * Song item holding path, title, album, duration, size and date added. The static sortMode and
 * sortOrder are shared by every Song and choose the ordering. The name passed to BaseItem and the
 * title are separate fields: mode 0 compares names and mode 3 compares titles. sortOrder 0 gives
 * ascending order and any other value reverses it.
 */
package com.dallavan.musicplayer.model;

import android.support.annotation.NonNull;

public class Song extends BaseItem implements Comparable {
    /**
     * 0 sorts by name, 1 by the BaseItem time stamp and 3 by title; any other value, including 2,
     * makes all songs compare equal.
     */
    public static int sortMode;
    public static int sortOrder;
    private String album;
    /**
     * Taken from the constructor's date argument and changeable through setDateAdded; no
     * comparison uses it.
     */
    private long dateAdded;
    private long duration;
    private String path;
    private long size;
    private String title;

    public Song(long id, String name, String path, String title, String album, long duration, long size, long date, long timeStamp) {
        super(id, name, timeStamp);
        this.title = title;
        this.album = album;
        this.duration = duration;
        this.path = path;
        this.size = size;
        this.dateAdded = date;
    }

    public String getTitle() {
        return title;
    }

    public String getAlbum() {
        return album;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        return compareItems((Song) o);
    }

    // sortMode 0 sorts by name, 1 by time stamp, 3 by title
    public int compareItems(@NonNull Song song) {
        switch (sortMode) {
            case 1:
                // The long difference is reduced to -1, 0 or 1 because compareTo returns an int.
                long diff;
                try {
                    if (sortOrder == 0) {
                        diff = getTimeStamp() - song.getTimeStamp();
                    } else {
                        diff = song.getTimeStamp() - getTimeStamp();
                    }
                    if (diff < 0) {
                        return -1;
                    }
                    if (diff > 0) {
                        return 1;
                    }
                } catch (Exception e) {
                    // If anything throws, the error is printed and the two songs compare equal.
                    e.printStackTrace();
                }
                return 0;
            case 0:
                if (sortOrder == 0) {
                    return getName().toLowerCase().compareTo(song.getName().toLowerCase());
                }
                return song.getName().toLowerCase().compareTo(getName().toLowerCase());
            case 3:
                if (sortOrder == 0) {
                    // A null title on either song throws here, and this case has no catch.
                    return getTitle().toLowerCase().compareTo(song.getTitle().toLowerCase());
                }
                return song.getTitle().toLowerCase().compareTo(getTitle().toLowerCase());
            default:
                return 0;
        }
    }
}
