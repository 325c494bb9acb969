package com.dallavan.musicplayer;

import android.support.v4.app.Fragment;

import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import org.junit.Before;
import org.junit.Test;

import static com.dallavan.musicplayer.FoldersTest.choose;
import static com.dallavan.musicplayer.FoldersTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MediaPagesTest extends AppTest {

    @Before
    public void twoAlbumsByTwoArtists() {
        song(1, "/m/a1.mp3", "A1", 1, 1);
        song(2, "/m/a2.mp3", "A2", 1, 1);
        song(3, "/m/b1.mp3", "B1", 2, 2);
        MediaProvider.add("/external/audio/albums", "_id", 1L, "album", "Blue", "artist", "Ann", "numsongs", 2);
        MediaProvider.add("/external/audio/albums", "_id", 2L, "album", "Red", "artist", "Bob", "numsongs", 1);
        MediaProvider.add("/external/audio/artists", "_id", 1L, "artist", "Ann", "number_of_tracks", 2);
        MediaProvider.add("/external/audio/artists", "_id", 2L, "artist", "Bob", "number_of_tracks", 1);
        MediaProvider.add("/external/audio/playlists", "_id", 5L, "name", "Mix");
        MediaProvider.add("/external/audio/playlists/5/members", "audio_id", 3L, "_data", "/m/b1.mp3", "title", "B1");
        MediaProvider.add("/external/audio/playlists", "_id", 6L, "name", "All");
        MediaProvider.add("/external/audio/playlists/6/members", "audio_id", 1L, "_data", "/m/a1.mp3", "title", "A1");
        MediaProvider.add("/external/audio/playlists/6/members", "audio_id", 2L, "_data", "/m/a2.mp3", "title", "A2");
        start();
    }

    // big has two songs, small has one: B1
    private void checkPage(int position, String big, String small, String sortKey, String empty) {
        Fragment page = page(position);
        assertEquals(asList(big, small), titles(page));
        assertEquals("2", text(rows(page).get(0), R.id.count));
        search(page, small.substring(1));
        assertEquals(asList(small), titles(page));
        search(page, "zz");
        assertTrue(shown(page, R.id.emptyView));
        search(page, "");
        page.getView().findViewById(R.id.sort).performClick();
        choose(2);
        assertEquals(2, AppUtils.getPreferences(activity).getInt("pref_sort_" + sortKey + "_by", 0));
        assertEquals(asList(small, big), titles(page));
        rows(page).get(0).findViewById(R.id.menu).performClick();
        idle();
        choose(0);
        assertEquals("/m/b1.mp3", MediaUtil.getPlayingSong().getPath());
        play(1001);
        assertNull(MediaUtil.getPlayingSong());
        MediaProvider.TABLES.clear();
        main().updatePage(position);
        assertEquals(empty, text(page.getView(), R.id.emptyText));
        assertTrue(shown(page, R.id.emptyView));
    }

    @Test
    public void albumsTab() {
        checkPage(1, "Blue", "Red", "album", "No albums");
    }

    @Test
    public void artistsTab() {
        checkPage(2, "Ann", "Bob", "artist", "No artists");
    }

    @Test
    public void playlistsTab() {
        checkPage(3, "All", "Mix", "playlist", "No playlists");
    }
}
