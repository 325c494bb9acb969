/*
 * Shows one song list, chosen by the mode argument, and filters it by title as the user types.
 * onCreate reads the arguments from newInstance. loadFolders fills allSongs from MediaUtil,
 * sortSongs orders it, and countMatches copies the matching songs into shownSongs, which
 * SongAdapter binds. A tap plays from the tapped song to the end of the shown list. A long press
 * toggles the favourite and asks MainFragment to refresh its favourites page. refreshSongs,
 * updateSongs and reloadSongs give three levels of refresh.
 */
package com.dallavan.musicplayer.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.musicplayer.adapter.FolderAdapter;
import com.dallavan.musicplayer.model.Song;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A song list: mode 7 all songs, 1 favourites, 2 history (newest first), 8 the songs of a folder.
 * A tap plays the list from that song; a long press toggles the favourite.
 */
public class HistoryFragment extends BaseListFragment {
    /**
     * Modes with their own handling. Any other value, 7 included, loads all songs.
     */
    private static final int MODE_FAVORITES = 1;
    private static final int MODE_HISTORY = 2;
    private static final int MODE_FOLDER = 8;

    /**
     * Read from the arguments in onCreate, so they survive recreation.
     */
    private int mode;
    private String title;
    private long id;
    /**
     * The folder path, used to load songs in MODE_FOLDER and passed on to play. It is null when
     * built by the shorter newInstance.
     */
    private String path;

    // The loaded songs, and those of them that match the search
    private final List<Song> allSongs = new ArrayList<>();
    private final List<Song> shownSongs = new ArrayList<>();
    private final SongAdapter adapter = new SongAdapter();

    public static HistoryFragment newInstance(int mode, String title, long id) {
        return newInstance(mode, title, id, null);
    }

    public static HistoryFragment newInstance(int mode, String title, long id, String path) {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        args.putString("title", title);
        args.putLong("id", id);
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mode = getArguments().getInt("mode");
        title = getArguments().getString("title");
        id = getArguments().getLong("id");
        path = getArguments().getString("path");
    }

    @Override
    protected void setupViews(View view) {
        // Modes other than favourites and history share the no-songs text.
        emptyText.setText(mode == MODE_FAVORITES ? R.string.no_favorite : mode == MODE_HISTORY ? R.string.no_history : R.string.no_song);
        // Song lists have no sort dialog. Their order comes from the stored song sort or, for
        // history, is fixed.
        sortButton.setVisibility(View.GONE);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int countMatches(String text) {
        // shownSongs is rebuilt from allSongs each time, in allSongs order. Example: "LOVE"
        // matches any title holding "love" in any case.
        shownSongs.clear();
        for (Song song : allSongs) {
            if (song.getTitle().toLowerCase().contains(text.toLowerCase())) {
                shownSongs.add(song);
            }
        }
        adapter.notifyDataSetChanged();
        return shownSongs.size();
    }

    @Override
    protected void loadFolders() {
        if (getContext() == null) return;
        allSongs.clear();
        if (mode == MODE_FAVORITES) {
            allSongs.addAll(MediaUtil.getFavorites(getContext()));
        } else if (mode == MODE_HISTORY) {
            allSongs.addAll(MediaUtil.getHistory(getContext()));
        } else if (mode == MODE_FOLDER) {
            allSongs.addAll(MediaUtil.getSongsByFolder(getContext(), path));
        } else {
            allSongs.addAll(MediaUtil.getSongs(getContext()));
        }
        sortSongs();
    }

    // History is newest first and keeps pref_num_of_song_history songs; other lists take the stored song sort
    private void sortSongs() {
        SharedPreferences preferences = AppUtils.getPreferences(getContext());
        // Song.sortMode and sortOrder are static and set before every sort, so they hold the last
        // page's values until the next sort.
        Song.sortMode = mode == MODE_HISTORY ? 1 : preferences.getInt("pref_sort_song_by", 0);
        Song.sortOrder = mode == MODE_HISTORY ? 1 : preferences.getInt("pref_sort_song_order", 0);
        Collections.sort(allSongs);
        // Trimming runs after sorting, so the newest songs are kept. Example: with limit 50 and 60
        // songs, index 50 is removed ten times, dropping the oldest ten.
        int limit = preferences.getInt("pref_num_of_song_history", 50);
        while (mode == MODE_HISTORY && allSongs.size() > limit) {
            allSongs.remove(limit);
        }
    }

    @Override
    protected void updateEmptyState() {
        // Reapplies the current search text, so a reload keeps the filter.
        if (countMatches(searchEdit.getText().toString().trim()) == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        // The search box and list show whenever songs were loaded, even if the search matches
        // none, so the text can still be changed.
        if (!allSongs.isEmpty()) {
            searchLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    // Reloads from the source and keeps the search
    public void refreshSongs() {
        reloadItems();
    }

    // Redraws the rows in the stored order
    public void updateSongs() {
        // Re-sorts allSongs without reading the source again, then reapplies the search to redraw
        // the rows.
        sortSongs();
        countMatches(searchEdit.getText().toString().trim());
    }

    // Reloads from the source with the search cleared
    public void reloadSongs() {
        // Clearing the text fires the search watcher, which filters the old list before
        // reloadItems loads the new one.
        searchEdit.setText("");
        reloadItems();
    }

    public void reloadHistory() {
        reloadSongs();
    }

    public void onClosed() {
        hideKeyboard();
    }

    public void onLeavePage() {
        hideKeyboard();
        // Clears the search and focus so the page is unfiltered when shown again.
        searchEdit.setText("");
        searchEdit.clearFocus();
    }

    private void toggleFavorite(Song song) {
        // After the toggle, the favourites page is reloaded through MainFragment when one is
        // found.
        MediaUtil.toggleFavorite(requireContext(), song.getId());
        MainFragment main = MediaUtil.getMainFragment(requireActivity());
        if (main != null) main.refreshFavoritesPage();
    }

    private class SongAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

        @NonNull
        @Override
        public FolderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Reuses FolderAdapter's row, with the menu button hidden because song rows have no
            // menu.
            final FolderAdapter.ViewHolder holder = new FolderAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false));
            holder.menu.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // Passes the tail of shownSongs from the tapped row. Example: tapping row 2 of
                    // 5 shown songs passes songs 2, 3 and 4, along with id, mode and path.
                    MediaUtil.play(requireActivity(), shownSongs.subList(holder.getAdapterPosition(), shownSongs.size()), id, mode, path);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleFavorite(shownSongs.get(holder.getAdapterPosition()));
                    // Returning true consumes the press, so no click follows it.
                    return true;
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull FolderAdapter.ViewHolder holder, int position) {
            Song song = shownSongs.get(position);
            holder.title.setText(song.getTitle());
            holder.subtitle.setText(song.getAlbum());
            // Duration is in milliseconds. 185000 gives 185000 / 60000 = 3 and 185000 / 1000 % 60
            // = 5, shown as 3:05.
            holder.count.setText(String.format("%d:%02d", song.getDuration() / 60000, song.getDuration() / 1000 % 60));
        }

        @Override
        public int getItemCount() {
            return shownSongs.size();
        }
    }
}
