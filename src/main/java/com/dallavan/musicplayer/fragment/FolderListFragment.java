/*
 * Lists the folders stored in the folder preferences, one entry per key, with each folder's song
 * count held in the item's duration field. loadFolders rebuilds the list and sorts it by the
 * folder sort keys. Tapping a row adds a FolderDetailFragment on the back stack. A row's menu
 * records selectedPosition before showing FolderMenuDialog, so the overridden loadFolderSongs and
 * playFolder act on that folder through the shared songs list.
 */
package com.dallavan.musicplayer.fragment;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dallavan.musicplayer.activity.MainActivity;
import com.dallavan.musicplayer.adapter.FolderAdapter;
import com.dallavan.musicplayer.listener.OnFolderClickListener;
import com.dallavan.musicplayer.listener.OnFolderMenuListener;
import com.dallavan.musicplayer.model.SortItem;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.MediaUtil;
import com.dallavan.musicplayer.util.ToastUtil;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FolderListFragment extends BaseListFragment {

    /**
     * Indexed by position in openFolder, playFolder and loadFolderSongs.
     */
    protected List<SortItem> folders;

    protected FolderAdapter folderAdapter;

    public static FolderListFragment newInstance() {
        return new FolderListFragment();
    }

    @Override
    protected void setupViews(View view) {
        emptyText.setText(R.string.no_have_folder);

        folders = new ArrayList<>();

        folderAdapter = new FolderAdapter(getActivity(), folders, new OnFolderClickListener() {
            @Override
            public void onItemClick(int position) {
                openFolder(position);
            }
        });

        folderAdapter.setOnMenuClickListener(new OnFolderMenuListener() {
            @Override
            public void onMenuClick(int position) {
                hideKeyboard();
                // Stored before the dialog opens, because playFolder and loadFolderSongs read it
                // to pick the folder.
                selectedPosition = position;
                FolderMenuDialog.newInstance(FolderListFragment.this).show(requireActivity().getSupportFragmentManager(), null);
            }
        });
        recyclerView.setAdapter(folderAdapter);
    }

    @Override
    protected int countMatches(String text) {
        return folderAdapter.filter(text);
    }

    protected void openFolder(int position) {
        hideKeyboard();

        SortItem folder = folders.get(position);

        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        // Added over the content layout rather than replacing it, so popping the back stack
        // returns to this list as it was.
        transaction.add(R.id.content_layout, FolderDetailFragment.newInstance(folder.getId(), folder.getTitle(), folder.getPath()));
        transaction.addToBackStack(null);
        transaction.commit();

        // Shown on roughly every second folder opened
        if (System.currentTimeMillis() % 2 == 0) ((MainActivity) requireActivity()).showAd();
    }

    @Override
    protected void playFolder() {
        // Plays whatever loadFolderSongs last put in songs, so that must have run for the same
        // selectedPosition; an empty list only shows a toast.
        if (songs.isEmpty()) {
            ToastUtil.show(requireContext(), R.string.song_list_empty, Toast.LENGTH_SHORT);
        } else {
            MediaUtil.play(getActivity(), songs, folders.get(selectedPosition).getId(), 8, folders.get(selectedPosition).getPath());
        }
    }

    @Override
    protected void loadFolderSongs() {
        // Cleared first so that songs of a previously selected folder never mix with this one.
        songs.clear();
        songs.addAll(MediaUtil.getSongsByFolder(getActivity(), folders.get(selectedPosition).getPath()));
    }

    @Override
    protected void loadFolders() {
        if (getContext() == null) return;

        folders.clear();

        List<SortItem> newFolders = new ArrayList<>();
        // Folder path -> song count
        Map<String, ?> map = AppUtils.getFolderPreferences(getContext()).getAll();

        SortItem folder;
        // Counts entries so that each folder gets a distinct id: the first is -11, the second -12,
        // following the map's iteration order.
        int counter = 0;
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            counter++;
            String path = entry.getKey();
            // Trailing slashes are stripped so that the last separator found is the one before the
            // folder name.
            String trimmed = path;
            while (trimmed.endsWith("/")) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
            folder = new SortItem();
            // Negative ids keep folders apart from real media ids
            folder.setId(-10 - counter);
            folder.setPath(path);
            // For "/sdcard/Music" the index is 7, giving title "Music" and artist "/sdcard". For
            // "/Music" the index is 0, so the else branch uses the whole path for both.
            int index = trimmed.lastIndexOf("/");
            if (index > 0 && index < trimmed.length()) {
                folder.setTitle(path.substring(index + 1));
                folder.setArtist(trimmed.substring(0, index));
            } else {
                folder.setTitle(path);
                folder.setArtist(path);
            }
            // The stored count is parsed from its text form; a value that is not an integer throws
            // NumberFormatException.
            folder.setDuration(Integer.parseInt(entry.getValue().toString()));
            newFolders.add(folder);
        }

        if (getContext() == null) return;
        SharedPreferences pref = AppUtils.getPreferences(getContext());
        // Sort mode and order are static on SortItem, so they are set from the folder keys just
        // before sorting.
        SortItem.sortMode = pref.getInt("pref_sort_folder_by", 0);
        SortItem.sortOrder = pref.getInt("pref_sort_folder_order", 0);
        Collections.sort(newFolders);
        folders.addAll(newFolders);

        folderAdapter.setFolders(newFolders);
    }

    @Override
    protected void updateEmptyState() {
        if (getContext() == null) {
            return;
        }

        // With folders present, the search bar and list are shown. A blank query puts the count in
        // the hint, so 12 folders give the hint text followed by " (12)". A non-blank query shows
        // the empty view only when it matches nothing.
        if (folders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                // getString throws if the fragment is not attached, hence the isAdded check.
                if (isAdded()) {
                    searchEdit.setHint(getString(R.string.search_folder) + " (" + folders.size() + ')');
                }
                folderAdapter.notifyDataSetChanged();
            } else if (folderAdapter.filter(searchEdit.getText().toString().trim()) <= 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void saveSortOrder(int sortBy, int sortOrder) {
        SharedPreferences sharedPreferences = AppUtils.getPreferences(getActivity());
        sharedPreferences.edit().putInt("pref_sort_folder_by", sortBy).apply();
        // apply() updates the in-memory preferences at once, so applySort below already reads the
        // new values.
        sharedPreferences.edit().putInt("pref_sort_folder_order", sortOrder).apply();

        applySort();
    }

    @Override
    protected void applySort() {
        SharedPreferences sharedPreferences = AppUtils.getPreferences(getActivity());
        SortItem.sortMode = sharedPreferences.getInt("pref_sort_folder_by", 0);
        SortItem.sortOrder = sharedPreferences.getInt("pref_sort_folder_order", 0);

        Collections.sort(folders);
        folderAdapter.notifyFoldersChanged();
    }

    @Override
    public void onSearchReset() {

    }

    @Override
    public void onSearchOpened() {

    }

    @Override
    public void onSearchClosed() {

    }

}
