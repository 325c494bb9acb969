/*
 * Holds an id, name and time stamp for a media item. All three are set once in the constructor and
 * only read afterwards.
 */
package com.dallavan.musicplayer.model;

public class BaseItem {
    private long id;
    private String name;
    private long timeStamp;

    public BaseItem(long id, String name, long timeStamp) {
        this.id = id;
        this.name = name;
        this.timeStamp = timeStamp;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
