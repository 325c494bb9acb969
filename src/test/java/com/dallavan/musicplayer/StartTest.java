package com.dallavan.musicplayer;

import android.support.design.widget.TabLayout;

import com.ever.app.mp3.search.musicplayer.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    @Test
    public void startShowsEightTabsWithEveryPageBuilt() {
        start();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        String[] titles = {"Songs", "Albums", "Artists", "Playlists", "Favorites", "History", "Folders", "Settings"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            assertNotNull(page(i).getView());
        }
    }
}
