package com.dallavan.musicplayer;

import android.content.SharedPreferences;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongsTest extends AppTest {
    private final SharedPreferences prefs = AppUtils.getPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void threeSongs() {
        // By file name: Gamma, Beta, Alpha; by title: Alpha, Beta, Gamma
        song(1, "/music/b.mp3", "Beta", 1, 1);
        song(2, "/music/a.mp3", "Gamma", 1, 1);
        song(3, "/music/c.mp3", "Alpha", 2, 2);
    }

    @Test
    public void songsTabListsInStoredSortAndSearches() {
        prefs.edit().putInt("pref_sort_song_by", 3).apply();
        start();
        assertEquals(asList("Alpha", "Beta", "Gamma"), titles(page(0)));
        search(page(0), "GA");
        assertEquals(asList("Gamma"), titles(page(0)));
        assertFalse(shown(page(0), R.id.emptyView));
        search(page(0), "zz");
        assertTrue(shown(page(0), R.id.emptyView));
        MediaProvider.TABLES.clear();
        main().reloadSongAndHistoryPages();
        assertTrue(shown(page(0), R.id.emptyView));
        assertFalse(shown(page(0), R.id.searchLayout));
        assertEquals("No songs", ((TextView) page(0).getView().findViewById(R.id.emptyText)).getText().toString());
    }

    @Test
    public void tapPlaysThatSongThenTheNext() {
        start();
        rows(page(0)).get(1).performClick();
        assertEquals("/music/b.mp3", MediaUtil.getPlayingSong().getPath());
        play(1001);
        assertEquals("/music/c.mp3", MediaUtil.getPlayingSong().getPath());
    }

    @Test
    public void historyListsPlayedSongsNewestFirstUpToTheSetNumber() {
        prefs.edit().putInt("pref_num_of_song_history", 2).apply();
        start();
        rows(page(0)).get(0).performClick();
        assertEquals(asList("Gamma"), titles(page(5)));
        play(2002);
        assertEquals(asList("Alpha", "Beta"), titles(page(5)));
    }

    @Test
    public void longPressTogglesTheFavorite() {
        start();
        rows(page(0)).get(2).performLongClick();
        assertEquals(asList("Alpha"), titles(page(4)));
        rows(page(4)).get(0).findViewById(R.id.menu).performClick();
        assertTrue(titles(page(4)).isEmpty());
    }

    @Test
    public void leavingATabTellsItsPage() {
        start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        search(page(0), "zz");
        pager.setCurrentItem(6);
        assertEquals("", ((TextView) page(0).getView().findViewById(R.id.searchEdit)).getText().toString());
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(page(6).getView().findViewById(R.id.searchEdit), 0);
        pager.setCurrentItem(7);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void mainFragmentRefreshesReachTheirPages() {
        start();
        song(4, "/other/d.mp3", "Delta", 3, 3);
        MediaProvider.add("/external/audio/artists", "_id", 3L, "artist", "Dee", "number_of_tracks", 1);
        main().refreshInactivePages();
        assertEquals(3, titles(page(0)).size());
        main().refreshSongPages();
        assertEquals(4, titles(page(0)).size());
        main().updateSecondaryPages();
        assertEquals(asList("Dee"), titles(page(2)));
        assertEquals(2, titles(page(6)).size());
        prefs.edit().putInt("pref_sort_song_by", 3).apply();
        main().updateAllPages();
        assertEquals(asList("Alpha", "Beta", "Delta", "Gamma"), titles(page(0)));
        MediaUtil.toggleFavorite(activity, 4);
        main().refreshFavoritesPage();
        assertEquals(asList("Delta"), titles(page(4)));
        MediaProvider.TABLES.clear();
        main().refreshSongAndHistoryPages();
        assertTrue(titles(page(0)).isEmpty() && titles(page(4)).isEmpty());
    }
}
