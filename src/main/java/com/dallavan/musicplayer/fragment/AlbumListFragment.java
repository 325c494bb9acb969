/*
 * Lists the device's albums on a folder-style page. loadFolders reads the albums from MediaUtil,
 * then applySort orders them by the stored sort and rebuilds folders as SortItem rows for the
 * adapter. A tap selects the row, loads that album's songs by ALBUM_ID and plays them. Subclasses
 * reuse this flow and change sortKey, so each page keeps its own stored sort.
 */
package com.dallavan.musicplayer.fragment;

import android.provider.MediaStore;
import android.view.View;

import com.dallavan.musicplayer.model.Album;
import com.dallavan.musicplayer.model.SortItem;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's albums, shown as folder rows (title, artist, track count). A tap plays the album.
 */
public class AlbumListFragment extends FolderListFragment {
    /**
     * The source objects. folders holds display rows rebuilt from them on every sort.
     */
    private final List<Album> albums = new ArrayList<>();
    // The sort is kept as pref_sort_<sortKey>_by and _order
    protected String sortKey = "album";

    public static AlbumListFragment newInstance() {
        return new AlbumListFragment();
    }

    /**
     * Puts the subtitle and count in SortItem's artist and duration fields, which FolderAdapter
     * shows. Example: row(5, "Name", "Artist", 17) shows 17 as the count.
     */
    static SortItem row(long id, String title, String subtitle, int count) {
        SortItem row = new SortItem();
        row.setId(id);
        row.setTitle(title);
        row.setArtist(subtitle);
        row.setDuration(count);
        return row;
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        emptyText.setText(R.string.no_album);
    }

    @Override
    protected void openFolder(int position) {
        // selectedPosition must be set first, because loadFolderSongs reads the row at it.
        selectedPosition = position;
        loadFolderSongs();
        playFolder();
    }

    @Override
    protected void loadFolders() {
        // Does nothing once the page is no longer attached to a context.
        if (getContext() == null) return;
        albums.clear();
        albums.addAll(MediaUtil.getAlbums(getContext()));
        applySort();
    }

    @Override
    protected void saveSortOrder(int sortBy, int sortOrder) {
        // Stored first, so applySort reads the new values back through getSortPreference.
        AppUtils.getPreferences(getActivity()).edit().putInt("pref_sort_" + sortKey + "_by", sortBy).putInt("pref_sort_" + sortKey + "_order", sortOrder).apply();
        applySort();
    }

    protected int getSortPreference(String name) {
        return AppUtils.getPreferences(getActivity()).getInt("pref_sort_" + sortKey + "_" + name, 0);
    }

    @Override
    protected void applySort() {
        // Album.sortMode and sortOrder are static, so they are set right before each sort and
        // every Album comparison uses them.
        Album.sortMode = getSortPreference("by");
        Album.sortOrder = getSortPreference("order");
        Collections.sort(albums);
        // folders is rebuilt rather than edited, so row positions always follow the sorted albums
        // list.
        folders.clear();
        for (Album album : albums) {
            folders.add(row(album.getId(), album.getName(), album.getArtist(), album.getTrackCount()));
        }
        folderAdapter.notifyFoldersChanged();
    }

    @Override
    protected void loadFolderSongs() {
        songs.clear();
        // The row id is the album id, matched against ALBUM_ID. selectedPosition indexes folders,
        // as FolderAdapter reports.
        songs.addAll(MediaUtil.getSongs(getActivity(), MediaStore.Audio.Media.ALBUM_ID + "=?", folders.get(selectedPosition).getId()));
    }
}
