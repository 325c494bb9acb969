/*
 * Builds the eight-tab home screen: a ViewPager whose adapter creates one fragment per page
 * position, linked to a TabLayout for titles. Because every page stays alive, the public refresh
 * and update methods reach page fragments through the tag FragmentPagerAdapter assigns. They call
 * into a page only if it exists and has the expected type, so calls made before a page is built do
 * nothing. currentPage tracks the last selected page, so the page being left can be told before
 * the switch.
 */
package com.dallavan.musicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ever.app.mp3.search.musicplayer.R;

public class MainFragment extends Fragment {

    /**
     * Starts at 0 to match the page a ViewPager shows first; onPageSelected updates it.
     */
    private int currentPage = 0;
    private ViewPager viewPager;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);

        // Uses the child manager rather than the activity's, so page fragments live and are
        // restored with this fragment and getPageFragment can find them.
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // currentPage still holds the page being left at this point. A HistoryFragment
                // gets onLeavePage, another BaseListFragment gets onPageHidden, and only then is
                // the new index stored.
                Fragment fragment = getPageFragment(currentPage);
                if (fragment != null) {
                    if (fragment instanceof HistoryFragment) {
                        ((HistoryFragment) fragment).onLeavePage();
                    } else if (fragment instanceof BaseListFragment) {
                        ((BaseListFragment) fragment).onPageHidden();
                    }
                }
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Every page keeps its view once built, whichever page is shown.
        viewPager.setOffscreenPageLimit(MainPagerAdapter.PAGE_COUNT);
        // Tab labels come from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    // Tag that FragmentPagerAdapter gives the page fragment at this position
    public Fragment getPageFragment(int position) {
        // Returns null when the page at that position has not been created; the instanceof checks
        // in callers then fail and skip it.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
    }

    public void refreshSongPages() {
        Fragment fragment = getPageFragment(MainPagerAdapter.PAGE_SONGS);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).refreshSongs();
        }

        fragment = getPageFragment(MainPagerAdapter.PAGE_FAVORITES);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).refreshSongs();
        }

        fragment = getPageFragment(MainPagerAdapter.PAGE_HISTORY);
        if (fragment instanceof HistoryFragment) {
            // The visible history page gets refreshSongs while a hidden one gets reloadSongs; the
            // songs and favorites pages always get refreshSongs.
            if (viewPager.getCurrentItem() == MainPagerAdapter.PAGE_HISTORY) {
                ((HistoryFragment) fragment).refreshSongs();
            } else {
                ((HistoryFragment) fragment).reloadSongs();
            }
        }
    }

    /**
     * Calls updateSongs on the three song pages, whichever page is visible.
     */
    public void updateAllPages() {
        Fragment fragment = getPageFragment(MainPagerAdapter.PAGE_SONGS);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).updateSongs();
        }

        fragment = getPageFragment(MainPagerAdapter.PAGE_FAVORITES);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).updateSongs();
        }

        fragment = getPageFragment(MainPagerAdapter.PAGE_HISTORY);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).updateSongs();
        }
    }

    public void refreshFavoritesPage() {
        Fragment fragment = getPageFragment(MainPagerAdapter.PAGE_FAVORITES);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).reloadSongs();
        }
    }

    public void refreshInactivePages() {
        // Shadows the currentPage field and reads the pager directly, so it reflects the page
        // shown now. For example, with favorites (4) shown, only the songs and history pages are
        // reloaded.
        int currentPage = viewPager.getCurrentItem();
        if (currentPage != MainPagerAdapter.PAGE_SONGS) {
            refreshPage(MainPagerAdapter.PAGE_SONGS);
        }

        if (currentPage != MainPagerAdapter.PAGE_FAVORITES) {
            refreshPage(MainPagerAdapter.PAGE_FAVORITES);
        }

        if (currentPage != MainPagerAdapter.PAGE_HISTORY) {
            refreshPage(MainPagerAdapter.PAGE_HISTORY);
        }
    }

    /**
     * Reloads all three song pages, including the visible one.
     */
    public void refreshSongAndHistoryPages() {
        refreshPage(MainPagerAdapter.PAGE_SONGS);
        refreshPage(MainPagerAdapter.PAGE_FAVORITES);
        refreshPage(MainPagerAdapter.PAGE_HISTORY);
    }

    private void refreshPage(int position) {
        Fragment fragment = getPageFragment(position);
        if (fragment instanceof HistoryFragment) {
            ((HistoryFragment) fragment).reloadSongs();
        }
    }

    /**
     * Makes the same three reloadSongs calls as refreshSongAndHistoryPages.
     */
    public void reloadSongAndHistoryPages() {
        refreshPage(MainPagerAdapter.PAGE_SONGS);
        refreshPage(MainPagerAdapter.PAGE_FAVORITES);
        refreshPage(MainPagerAdapter.PAGE_HISTORY);
    }

    /**
     * Only the artists, playlists and folders pages get reloadItems; the albums and settings pages
     * are not touched.
     */
    public void updateSecondaryPages() {
        updatePage(MainPagerAdapter.PAGE_ARTISTS);
        updatePage(MainPagerAdapter.PAGE_PLAYLISTS);
        updatePage(MainPagerAdapter.PAGE_FOLDERS);
    }

    /**
     * Acts only when the page exists and is a BaseListFragment.
     */
    public void updatePage(int position) {
        Fragment fragment = getPageFragment(position);
        if (fragment instanceof BaseListFragment) {
            ((BaseListFragment) fragment).reloadItems();
        }
    }

    /**
     * Inner rather than static, since getItem and getPageTitle call the outer fragment's
     * getString. The PAGE_ constants are the positions used both here and in the tag lookups, and
     * PAGE_COUNT must equal the number of cases handled.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        static final int PAGE_SONGS = 0;
        static final int PAGE_ALBUMS = 1;
        static final int PAGE_ARTISTS = 2;
        public static final int PAGE_PLAYLISTS = 3;
        static final int PAGE_FAVORITES = 4;
        static final int PAGE_HISTORY = 5;
        static final int PAGE_FOLDERS = 6;
        static final int PAGE_SETTINGS = 7;
        static final int PAGE_COUNT = 8;

        MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_SONGS:
                    return HistoryFragment.newInstance(7, getString(R.string.title_songs), -1L);
                case PAGE_ALBUMS:
                    return AlbumListFragment.newInstance();
                case PAGE_ARTISTS:
                    return ArtistListFragment.newInstance();
                case PAGE_PLAYLISTS:
                    return PlaylistFragment.newInstance();
                case PAGE_FAVORITES:
                    return HistoryFragment.newInstance(1, getString(R.string.favorites), -3L);
                case PAGE_HISTORY:
                    return HistoryFragment.newInstance(2, getString(R.string.title_all_history), -2L);
                case PAGE_FOLDERS:
                    return FolderListFragment.newInstance();
                case PAGE_SETTINGS:
                    return SettingsFragment.newInstance();
                default:
                    // Out-of-range positions yield null; getCount keeps the pager within positions
                    // 0 to 7.
                    return null;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PAGE_SONGS:
                    return getString(R.string.title_songs);
                case PAGE_ALBUMS:
                    return getString(R.string.albums);
                case PAGE_ARTISTS:
                    return getString(R.string.artists);
                case PAGE_PLAYLISTS:
                    return getString(R.string.playlists);
                case PAGE_FAVORITES:
                    return getString(R.string.favorites);
                case PAGE_HISTORY:
                    return getString(R.string.history);
                case PAGE_FOLDERS:
                    return getString(R.string.folders);
                case PAGE_SETTINGS:
                    return getString(R.string.menu_setting);
            }
            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }
}
