/*
 * Shows artists through the album page flow. Unlike albums, the SortItem rows from
 * MediaUtil.getArtists go straight into folders and are sorted there in place by the stored artist
 * sort. A tap loads the tapped artist's songs by ARTIST_ID and plays them.
 */
package com.dallavan.musicplayer.fragment;

import android.provider.MediaStore;
import android.view.View;

import com.dallavan.musicplayer.model.SortItem;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.Collections;

/**
 * The device's artists as folder rows (name, track count). A tap plays the artist's songs.
 */
public class ArtistListFragment extends AlbumListFragment {

    // Set here, as a recreated page is built by this constructor too
    public ArtistListFragment() {
        // This gives the keys pref_sort_artist_by and pref_sort_artist_order.
        sortKey = "artist";
    }

    public static ArtistListFragment newInstance() {
        return new ArtistListFragment();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        emptyText.setText(R.string.no_artist);
    }

    @Override
    protected void loadFolders() {
        if (getContext() == null) return;
        folders.clear();
        folders.addAll(MediaUtil.getArtists(getContext()));
        applySort();
    }

    @Override
    protected void applySort() {
        // SortItem's sort fields are static and are set before each sort, as with Album.
        SortItem.sortMode = getSortPreference("by");
        SortItem.sortOrder = getSortPreference("order");
        Collections.sort(folders);
        folderAdapter.notifyFoldersChanged();
    }

    @Override
    protected void loadFolderSongs() {
        songs.clear();
        // Here the row id is the artist id.
        songs.addAll(MediaUtil.getSongs(getActivity(), MediaStore.Audio.Media.ARTIST_ID + "=?", folders.get(selectedPosition).getId()));
    }
}
