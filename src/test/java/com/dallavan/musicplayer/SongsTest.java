/*
 * Drives the app's main screen under Robolectric against a seeded media store and checks what each
 * tab page lists after taps, searches, preference changes and refresh calls. Each test seeds songs
 * in the @Before, may then set permissions or preferences, calls start(), and reads pages by index
 * through page(i), following the tab order asserted in the first test (0 Songs, 2 Artists, 4
 * Favorites, 5 History, 6 Folders, 7 Settings). Rows and titles come back in list order, so
 * expected lists depend on the active sort.
 */
package com.dallavan.musicplayer;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dallavan.musicplayer.fragment.MainFragment;
import com.dallavan.musicplayer.service.LockService;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.dallavan.musicplayer.visualizer.VisualizerManager;
import com.ever.app.mp3.search.musicplayer.R;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

import java.lang.reflect.Field;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SongsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppUtils.getPreferences(app);

    @Before
    public void threeSongs() {
        // By file name: Gamma, Beta, Alpha; by title: Alpha, Beta, Gamma
        song(1, "/music/b.mp3", "Beta", 1);
        song(2, "/music/a.mp3", "Gamma", 1);
        song(3, "/music/c.mp3", "Alpha", 2);
    }

    @Test
    public void startShowsEightTabsAndReloadsThemOnceStorageIsGranted() {
        // With storage denied, start() asks for it; the request intent captured below is replayed
        // through DexterActivity once the grant is set.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Enabled so the LockService start can be asserted after start().
        prefs.edit().putBoolean("pref_enable_lock_screen", true).apply();
        start();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = {"Songs", "Albums", "Artists", "Playlists", "Favorites", "History", "Folders", "Settings"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(page(i).getView());
        }
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Added before the grant, so the reload that follows must pick it up (4 songs) and show
        // its new folder.
        song(4, "/other/d.mp3", "Delta", 3);
        Intent ask = shadowOf(activity).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        idle();
        assertEquals(4, titles(page(0)).size());
        // /music and /other give two folders.
        assertEquals(2, titles(page(6)).size());
    }

    @Test
    public void songsTabListsInStoredSortAndSearches() {
        // Value 3 sorts by title, as the next assertion shows; without it rows follow file name.
        prefs.edit().putInt("pref_sort_song_by", 3).apply();
        start();
        assertEquals(asList("Alpha", "Beta", "Gamma"), titles(page(0)));
        // Matching ignores case: "GA" finds only Gamma.
        search(page(0), "GA");
        assertEquals(asList("Gamma"), titles(page(0)));
        assertFalse(shown(page(0), R.id.emptyView));
        search(page(0), "zz");
        assertTrue(shown(page(0), R.id.emptyView));
        // Emptying the fake provider makes the reload show the empty state with no search bar.
        MediaProvider.TABLES.clear();
        main().reloadSongAndHistoryPages();
        assertTrue(shown(page(0), R.id.emptyView));
        assertFalse(shown(page(0), R.id.searchLayout));
        assertEquals("No songs", text(page(0).getView(), R.id.emptyText));
    }

    @Test
    public void tapPlaysThatSongThenTheNext() {
        start();
        // In the default file-name order row 1 is b.mp3, and playback then moves on to c.mp3.
        rows(page(0)).get(1).performClick();
        assertEquals("/music/b.mp3", MediaUtil.getPlayingSong().getPath());
        play(1001);
        assertEquals("/music/c.mp3", MediaUtil.getPlayingSong().getPath());
    }

    @Test
    public void historyListsPlayedSongsNewestFirstUpToTheSetNumber() throws Exception {
        prefs.edit().putInt("pref_num_of_song_history", 2).apply();
        start();
        // Row 0 in file-name order is Gamma (a.mp3); the next two plays are Beta then Alpha.
        rows(page(0)).get(0).performClick();
        assertEquals(asList("Gamma"), titles(page(5)));
        // The app stamps plays with the real clock
        for (int i = 0; i < 2; i++) {
            // Without the pause two plays could share a timestamp and their order would tie.
            Thread.sleep(2);
            play(1001);
        }
        // Capped at 2 and newest first, Gamma drops out.
        assertEquals(asList("Alpha", "Beta"), titles(page(5)));
    }

    @Test
    public void longPressTogglesTheFavorite() {
        start();
        // Row 2 is Alpha; a second long press on the Favorites page removes it again.
        rows(page(0)).get(2).performLongClick();
        assertEquals(asList("Alpha"), titles(page(4)));
        rows(page(4)).get(0).performLongClick();
        assertTrue(titles(page(4)).isEmpty());
    }

    @Test
    public void leavingATabTellsItsPage() {
        start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        search(page(0), "zz");
        // Leaving tab 0 clears its search field.
        pager.setCurrentItem(6);
        assertEquals("", text(page(0).getView(), R.id.searchEdit));
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(page(6).getView().findViewById(R.id.searchEdit), 0);
        // Moving to Settings hides the keyboard opened for the Folders search field.
        pager.setCurrentItem(7);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void mainFragmentRefreshesReachTheirPages() {
        start();
        song(4, "/other/d.mp3", "Delta", 3);
        MediaProvider.add("/external/audio/artists", "_id", 3L, "artist", "Dee", "number_of_tracks", 1);
        // Page 0 is the current page, so this leaves it at 3 songs; refreshSongPages below does
        // pick up Delta.
        main().refreshInactivePages();
        assertEquals(3, titles(page(0)).size());
        main().refreshSongPages();
        assertEquals(4, titles(page(0)).size());
        // The artist row was added straight to the provider, and the Folders page now also has
        // /other.
        main().updateSecondaryPages();
        assertEquals(asList("Dee"), titles(page(2)));
        assertEquals(2, titles(page(6)).size());
        prefs.edit().putInt("pref_sort_song_by", 3).apply();
        // The sort preference changed after start() only shows once the pages are updated.
        main().updateAllPages();
        assertEquals(asList("Alpha", "Beta", "Delta", "Gamma"), titles(page(0)));
        // Song 4 is Delta.
        MediaUtil.toggleFavorite(activity, 4);
        main().refreshFavoritesPage();
        assertEquals(asList("Delta"), titles(page(4)));
        MediaProvider.TABLES.clear();
        main().refreshSongAndHistoryPages();
        assertTrue(titles(page(0)).isEmpty() && titles(page(4)).isEmpty());
    }

    /**
     * Native graphics make drawing onto the bitmap produce real pixels to check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playingOpensTheVisualizerThatDrawsTheCapturedWaveform() throws Exception {
        start();
        rows(page(0)).get(0).performClick();
        idle();
        // After the tap the top fragment is the full-screen visualizer.
        View view = top().getView().findViewById(R.id.visualizer_full_view);
        // The visualizer is private in VisualizerManager, so it is read by reflection.
        Field field = VisualizerManager.class.getDeclaredField("visualizer");
        field.setAccessible(true);
        Visualizer engine = (Visualizer) field.get(VisualizerManager.getInstance());
        // Robolectric's engine starts with no capture size
        engine.setEnabled(false);
        engine.setCaptureSize(16);
        engine.setEnabled(true);
        ShadowVisualizer visualizer = Shadow.extract(engine);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Waveform samples are unsigned 8-bit, so 255 is the highest value.
                java.util.Arrays.fill(waveform, (byte) 255);
                return Visualizer.SUCCESS;
            }
        });
        // Delivers the filled 16-sample waveform to the engine's capture listener.
        visualizer.triggerDataCapture();
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The view needs a size before it can draw.
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(bitmap));
        // The loudest samples draw along the top edge only
        assertTrue(bitmap.getPixel(50, 0) != 0);
        assertEquals(0, bitmap.getPixel(50, 50));
        // Back leaves the visualizer and returns to the main fragment.
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof MainFragment);
    }
}
