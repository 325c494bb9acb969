/*
 * Item holding an integer rating. The static sortMode and sortOrder are shared by every RatedItem
 * and choose ordering by name or by rating. sortOrder 0 gives ascending order and any other value
 * reverses it.
 */
package com.dallavan.musicplayer.model;

import android.support.annotation.NonNull;

public class RatedItem extends BaseItem implements Comparable {
    /**
     * 0 sorts by name and 2 by rating; any other value makes all items compare equal.
     */
    public static int sortMode;
    public static int sortOrder;
    private int rating;

    public RatedItem(long id, String title, int rating, long timeStamp) {
        super(id, title, timeStamp);
        this.rating = rating;
    }

    public int getRating() {
        return rating;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // Throws ClassCastException when the other object is not a RatedItem.
        return compareItems((RatedItem) o);
    }

    // sortMode 0 sorts by name, 2 by rating
    public int compareItems(@NonNull RatedItem ratedItem) {
        switch (RatedItem.sortMode) {
            case 0:
                if (sortOrder == 0) {
                    return getName().toLowerCase().compareTo(ratedItem.getName().toLowerCase());
                }
                return ratedItem.getName().toLowerCase().compareTo(getName().toLowerCase());
            case 2:
                // A rating of 4 against 2 in ascending order gives diff 2, returned as 1. Equal
                // ratings fall through to default and return 0.
                int diff;
                if (RatedItem.sortOrder == 0) {
                    diff = getRating() - ratedItem.getRating();
                } else {
                    diff = ratedItem.getRating() - getRating();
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
