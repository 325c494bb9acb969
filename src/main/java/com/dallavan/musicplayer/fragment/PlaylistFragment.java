/*
 * Shows playlists through the album page flow, with its own stored sort under the playlist key.
 * loadFolders reads Playlist objects, and applySort orders them and rebuilds folders as rows with
 * no subtitle and the song count. A tap loads that playlist's songs by its id and plays them.
 */
package com.dallavan.musicplayer.fragment;

import android.view.View;

import com.dallavan.musicplayer.model.Playlist;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's playlists, shown as album rows (title, song count). A tap plays the playlist.
 */
public class PlaylistFragment extends AlbumListFragment {
    private final List<Playlist> playlists = new ArrayList<>();

    // Set here, as a recreated page is built by this constructor too
    public PlaylistFragment() {
        sortKey = "playlist";
    }

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Override
    protected void setupViews(View view) {
        super.setupViews(view);
        emptyText.setText(R.string.no_playlist);
    }

    @Override
    protected void loadFolders() {
        if (getContext() == null) return;
        playlists.clear();
        playlists.addAll(MediaUtil.getPlaylists(getContext()));
        applySort();
    }

    @Override
    protected void applySort() {
        Playlist.sortMode = getSortPreference("by");
        Playlist.sortOrder = getSortPreference("order");
        Collections.sort(playlists);
        folders.clear();
        for (Playlist playlist : playlists) {
            // The null subtitle leaves the artist line empty for playlists.
            folders.add(row(playlist.getId(), playlist.getName(), null, playlist.getSongCount()));
        }
        folderAdapter.notifyFoldersChanged();
    }

    @Override
    protected void loadFolderSongs() {
        songs.clear();
        // A separate call that takes only the playlist id, unlike the column filter the album and
        // artist pages use.
        songs.addAll(MediaUtil.getPlaylistSongs(getActivity(), folders.get(selectedPosition).getId()));
    }
}
