package com.dallavan.musicplayer.fragment;

import android.content.SharedPreferences;
import android.view.View;

import com.dallavan.musicplayer.model.Playlist;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's playlists, shown as album rows are (title, song count). A tap plays the playlist.
 */
public class PlaylistFragment extends AlbumListFragment {
    private final List<Playlist> playlists = new ArrayList<>();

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
    protected void saveSortOrder(int sortBy, int sortOrder) {
        AppUtils.getPreferences(getActivity()).edit().putInt("pref_sort_playlist_by", sortBy).putInt("pref_sort_playlist_order", sortOrder).apply();
        applySort();
    }

    @Override
    protected void applySort() {
        SharedPreferences preferences = AppUtils.getPreferences(getActivity());
        Playlist.sortMode = preferences.getInt("pref_sort_playlist_by", 0);
        Playlist.sortOrder = preferences.getInt("pref_sort_playlist_order", 0);
        Collections.sort(playlists);
        folders.clear();
        for (Playlist playlist : playlists) {
            folders.add(row(playlist.getId(), playlist.getName(), null, playlist.getSongCount()));
        }
        folderAdapter.notifyFoldersChanged();
    }

    @Override
    protected void loadFolderSongs() {
        songs.clear();
        songs.addAll(MediaUtil.getPlaylistSongs(getActivity(), folders.get(selectedPosition).getId()));
    }
}
