package com.dallavan.musicplayer;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.musicplayer.fragment.FolderDetailFragment;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FoldersTest extends AppTest {

    @Before
    public void songsInTwoFolders() {
        song(1, "/sdcard/rock/a.mp3", "Rock A", 1, 1);
        song(2, "/sdcard/rock/b.mp3", "Rock B", 1, 1);
        song(3, "/sdcard/pop/c.mp3", "Pop C", 2, 2);
        start();
    }

    static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Picks an entry of the dialog shown last
    static void choose(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(((AlertDialog) dialog).getListView()).performItemClick(which);
        idle();
    }

    @Test
    public void foldersTabListsFoldersWithCounts() {
        assertEquals(asList("pop", "rock"), titles(page(6)));
        assertEquals("/sdcard", text(rows(page(6)).get(1), R.id.subtitle));
        assertEquals("2", text(rows(page(6)).get(1), R.id.count));
        assertEquals("Search (2)", ((EditText) page(6).getView().findViewById(R.id.searchEdit)).getHint().toString());
    }

    @Test
    public void searchFiltersFolders() {
        search(page(6), "ro");
        assertEquals(asList("rock"), titles(page(6)));
        search(page(6), "jazz");
        assertTrue(shown(page(6), R.id.emptyView));
        MediaProvider.TABLES.clear();
        main().reloadSongAndHistoryPages();
        main().updateSecondaryPages();
        assertEquals("No folders with songs", text(page(6).getView(), R.id.emptyText));
    }

    @Test
    public void sortChoiceIsStoredAndReorders() {
        page(6).getView().findViewById(R.id.sort).performClick();
        choose(3);
        assertEquals(2, AppUtils.getPreferences(activity).getInt("pref_sort_folder_by", 0));
        assertEquals(1, AppUtils.getPreferences(activity).getInt("pref_sort_folder_order", 0));
        assertEquals(asList("rock", "pop"), titles(page(6)));
    }

    @Test
    public void tapOpensTheFolderAndBackClosesIt() {
        search(page(6), "ro");
        rows(page(6)).get(0).performClick();
        idle();
        FolderDetailFragment detail = (FolderDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        Toolbar toolbar = detail.getView().findViewById(R.id.toolbar);
        assertEquals("rock", toolbar.getTitle());
        assertEquals(R.drawable.bg_dark, shadowOf(detail.getView().getBackground()).getCreatedFromResId());
        Fragment songs = detail.getChildFragmentManager().findFragmentById(R.id.layout_list_song);
        assertEquals(asList("Rock A", "Rock B"), titles(songs));
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        idle();
        assertNull(detail.getActivity());
    }

    @Test
    public void menuPlaysTheFolderOrToastsWhenItIsEmpty() {
        rows(page(6)).get(0).findViewById(R.id.menu).performClick();
        idle();
        choose(0);
        assertEquals("/sdcard/pop/c.mp3", MediaUtil.getPlayingSong().getPath());
        MediaProvider.TABLES.clear();
        rows(page(6)).get(1).findViewById(R.id.menu).performClick();
        idle();
        choose(0);
        assertEquals("This list has no songs", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAFolderShowsTheAdOnEvenMilliseconds() {
        // The app reads the real clock: only openings within one millisecond are judged
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 100 && !(seen[0] && seen[1]); i++) {
            long before = System.currentTimeMillis();
            rows(page(6)).get(0).performClick();
            boolean judged = before == System.currentTimeMillis();
            idle();
            if (judged) {
                seen[(int) (before % 2)] = true;
                assertEquals(before % 2 == 0, activity.getSupportFragmentManager().findFragmentByTag("ad") != null);
            }
            while (activity.getSupportFragmentManager().getFragments().size() > 1) {
                activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().getFragments().get(1)).commitNow();
            }
        }
        assertTrue(seen[0] && seen[1]);
    }
}
