/*
 * Checks compareTo of the song, album, playlist, rated item and sort item models under each sort
 * mode and both sort orders, which are static fields set on the classes. check compares only the
 * sign, so any positive or negative result of the right sign passes.
 */
package com.dallavan.musicplayer;

import com.dallavan.musicplayer.model.Album;
import com.dallavan.musicplayer.model.Playlist;
import com.dallavan.musicplayer.model.RatedItem;
import com.dallavan.musicplayer.model.Song;
import com.dallavan.musicplayer.model.SortItem;

import org.junit.Test;

import static org.junit.Assert.*;

public class ModelOrderTest {

    private static void check(int expected, Comparable first, Object second) {
        assertEquals(expected, Integer.signum(first.compareTo(second)));
    }

    @Test
    public void modelsOrderByTheirSortModeAndOrder() {
        // Each first item has the name "b" against "C" (ignoring case, first), and the larger count
        Song song = new Song(1, "b", "", "Z", "", 0, 0, 0, 1);
        Song other = new Song(2, "C", "", "a", "", 0, 0, 0, 2);
        SortItem item = new SortItem();
        item.setTitle("b");
        item.setDuration(5);
        SortItem otherItem = new SortItem();
        otherItem.setTitle("C");
        for (int order = 0; order < 2; order++) {
            // Order 0 is ascending, and order 1 must flip every sign.
            int ascending = order == 0 ? 1 : -1;
            Song.sortOrder = Album.sortOrder = Playlist.sortOrder = RatedItem.sortOrder = SortItem.sortOrder = order;
            // Modes 0 and 1 put song before other when ascending, mode 3 after it.
            Song.sortMode = 0;
            check(-ascending, song, other);
            Song.sortMode = 1;
            check(-ascending, song, other);
            Song.sortMode = 3;
            check(ascending, song, other);
            for (int mode = 0; mode <= 2; mode += 2) {
                Album.sortMode = Playlist.sortMode = RatedItem.sortMode = SortItem.sortMode = mode;
                // Mode 0 orders by name, b before C; mode 2 orders by count, where 5 comes after 1
                // when ascending.
                int expected = mode == 0 ? -ascending : ascending;
                check(expected, new Album(1, "b", "", 5, 0), new Album(2, "C", "", 1, 0));
                check(expected, new Playlist(1, "b", 0, 5, 0), new Playlist(2, "C", 1, 1, 0));
                check(expected, new RatedItem(1, "b", 5, 0), new RatedItem(2, "C", 1, 0));
                // otherItem's duration is never set, against item's 5.
                check(expected, item, otherItem);
            }
        }
    }
}
