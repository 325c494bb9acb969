/*
 * Checks the folder, album, artist and playlist pages against a small media store: three songs in
 * two folders, two albums, two artists and two playlists. checkPage drives each page the same way:
 * default order, counts, search filtering, sorting, playing a row and the empty state. The other
 * tests open a folder across a rotation, play a folder whose songs vanished, and count how often
 * the ad shows.
 */
package com.dallavan.musicplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dallavan.musicplayer.fragment.FolderMenuDialog;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ListPagesTest extends AppTest {

    @Before
    public void twoFoldersAlbumsArtistsAndPlaylists() {
        // A1 and A2 in jazz share group 1 and B1 in pop has group 2, so album and artist 1 hold
        // two songs and 2 holds one.
        song(1, "/sdcard/jazz/a1.mp3", "A1", 1);
        song(2, "/sdcard/jazz/a2.mp3", "A2", 1);
        song(3, "/sdcard/pop/b1.mp3", "B1", 2);
        MediaProvider.add("/external/audio/albums", "_id", 1L, "album", "Blue", "artist", "Ann", "numsongs", 2);
        MediaProvider.add("/external/audio/albums", "_id", 2L, "album", "Red", "artist", "Bob", "numsongs", 1);
        MediaProvider.add("/external/audio/artists", "_id", 1L, "artist", "Ann", "number_of_tracks", 2);
        MediaProvider.add("/external/audio/artists", "_id", 2L, "artist", "Bob", "number_of_tracks", 1);
        // Mix holds B1 only and All holds A1 and A2, matching the small and big roles checkPage
        // expects.
        MediaProvider.add("/external/audio/playlists", "_id", 5L, "name", "Mix");
        MediaProvider.add("/external/audio/playlists/5/members", "audio_id", 3L, "_data", "/sdcard/pop/b1.mp3");
        MediaProvider.add("/external/audio/playlists", "_id", 6L, "name", "All");
        MediaProvider.add("/external/audio/playlists/6/members", "audio_id", 1L, "_data", "/sdcard/jazz/a1.mp3");
        MediaProvider.add("/external/audio/playlists/6/members", "audio_id", 2L, "_data", "/sdcard/jazz/a2.mp3");
        start();
    }

    // big holds two songs; small holds one, B1, and follows big by name
    private void checkPage(int position, String big, String small, String sortKey, String empty) {
        Fragment page = page(position);
        assertEquals(asList(big, small), titles(page));
        // The first row is big, whose count shows its two songs.
        assertEquals("2", text(rows(page).get(0), R.id.count));
        // Dropping the first letter, as in op, ed, ob and ix, still matches only small.
        search(page, small.substring(1));
        assertEquals(asList(small), titles(page));
        // qq matches no title, so the empty view shows in place of rows.
        search(page, "qq");
        assertTrue(shown(page, R.id.emptyView));
        search(page, "");
        tap(page, R.id.sort);
        // The third sort entry is stored as 2 under the page's sort key and puts small before big.
        choose(2);
        assertEquals(2, AppUtils.getPreferences(activity).getInt("pref_sort_" + sortKey + "_by", 0));
        assertEquals(asList(small, big), titles(page));
        // Entry 0 of the first row's menu plays that row's songs, here only B1.
        rows(page).get(0).findViewById(R.id.menu).performClick();
        idle();
        choose(0);
        assertEquals("/sdcard/pop/b1.mp3", MediaUtil.getPlayingSong().getPath());
        // Past B1's 1000 ms the completion finds no next song, so nothing is playing.
        play(1001);
        assertNull(MediaUtil.getPlayingSong());
        // With the store emptied, reloading and updating the page shows its empty text.
        MediaProvider.TABLES.clear();
        main().reloadSongAndHistoryPages();
        main().updatePage(position);
        assertEquals(empty, text(page.getView(), R.id.emptyText));
        assertTrue(shown(page, R.id.emptyView));
    }

    @Test
    public void foldersTab() {
        // The hint counts the two folders, and a folder row's subtitle is its parent path.
        assertEquals("Search (2)", ((EditText) page(6).getView().findViewById(R.id.searchEdit)).getHint().toString());
        assertEquals("/sdcard", text(rows(page(6)).get(0), R.id.subtitle));
        checkPage(6, "jazz", "pop", "folder", "No folders with songs");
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

    @Test
    public void tapOnAFilteredFolderOpensItRotatingKeepsItAndBackClosesIt() {
        // Searching op leaves only pop as row 0; its menu opens before the row is tapped, so a
        // menu dialog is up during the rotation.
        search(page(6), "op");
        rows(page(6)).get(0).findViewById(R.id.menu).performClick();
        rows(page(6)).get(0).performClick();
        idle();
        // Theme 0 is the default, so the folder screen uses bg_dark.
        assertEquals(R.drawable.bg_dark, shadowOf(top().getView().getBackground()).getCreatedFromResId());
        // recreate rebuilds the activity as a rotation would, so the test takes the new instance.
        activity = controller.recreate().get();
        idle();
        // The row menu has lost its page and closes; the pages keep their modes and sort keys
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) assertFalse(shown instanceof FolderMenuDialog);
        assertTrue(titles(page(4)).isEmpty());
        // Sorting still works and stores its choice on the rebuilt pages.
        tap(page(2), R.id.sort);
        choose(2);
        assertEquals(2, AppUtils.getPreferences(activity).getInt("pref_sort_artist_by", 0));
        Fragment detail = top();
        Toolbar toolbar = detail.getView().findViewById(R.id.toolbar);
        // The folder screen survives with its title and one song list holding B1.
        assertEquals("pop", toolbar.getTitle());
        assertEquals(1, detail.getChildFragmentManager().getFragments().size());
        assertEquals(asList("B1"), titles(detail.getChildFragmentManager().findFragmentById(R.id.layout_list_song)));
        // Clicking every image button in the toolbar closes the folder screen, which detaches the
        // fragment.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        assertNull(detail.getActivity());
    }

    @Test
    public void playingAFolderWhoseSongsAreGoneToasts() {
        // The page was loaded before the store is emptied, so the folder row stays while its songs
        // are gone.
        MediaProvider.TABLES.clear();
        rows(page(6)).get(0).findViewById(R.id.menu).performClick();
        idle();
        choose(0);
        assertEquals("This list has no songs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingFoldersShowsTheAdAboutEverySecondTime() {
        FragmentManager fragments = activity.getSupportFragmentManager();
        int ads = 0;
        // Forty openings, each followed by removing every fragment past the first, so each one
        // starts from the main screen.
        for (int i = 0; i < 40; i++) {
            rows(page(6)).get(0).performClick();
            idle();
            if (fragments.findFragmentByTag("ad") != null) ads++;
            while (fragments.getFragments().size() > 1) {
                fragments.beginTransaction().remove(fragments.getFragments().get(1)).commitNow();
            }
        }
        // The ad must show on some openings but not on all of them.
        assertTrue(ads > 0 && ads < 40);
    }
}
