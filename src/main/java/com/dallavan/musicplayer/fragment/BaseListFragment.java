/*
 * Gives every list page the same layout, search box, sort button and reload cycle, with subclasses
 * filling in the hooks. onViewCreated finds the shared views and wires search, focus and sort. It
 * then calls setupViews before reloadItems, so subclass setup such as the adapter and empty text
 * is in place before the first load. Typing runs countMatches on the trimmed text and shows the
 * empty view when nothing matches. The sort dialog turns a pick into a mode and an order for
 * saveSortOrder. selectedPosition and songs hold the item that loadFolderSongs and playFolder act
 * on.
 */
package com.dallavan.musicplayer.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.musicplayer.model.Song;
import com.dallavan.musicplayer.util.AppUtils;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A searchable list page. reloadItems hides the search box, the list and the empty view, then
 * loadFolders fills the page and updateEmptyState shows what applies.
 */
public abstract class BaseListFragment extends Fragment {
    protected View searchLayout;
    protected EditText searchEdit;
    protected RecyclerView recyclerView;
    protected View emptyView;
    protected TextView emptyText;
    protected View sortButton;

    // The item that the menu acts on
    protected int selectedPosition;
    // The songs of that item, filled by loadFolderSongs
    protected List<Song> songs = new ArrayList<>();

    /**
     * Runs after the shared views are found and before the first reloadItems.
     */
    protected abstract void setupViews(View view);

    // Shows the items matching the text and returns how many they are
    protected abstract int countMatches(String text);

    /**
     * Fills the page's items. It is called while the views are hidden, before updateEmptyState.
     */
    protected abstract void loadFolders();

    /**
     * Decides which of the search box, list and empty view to show after a load.
     */
    protected abstract void updateEmptyState();

    /**
     * These hooks do nothing here. Pages that play, sort or react to search override them.
     */
    protected void loadFolderSongs() {
    }

    protected void playFolder() {
    }

    protected void saveSortOrder(int sortBy, int sortOrder) {
    }

    protected void applySort() {
    }

    public void onSearchReset() {
    }

    public void onSearchOpened() {
    }

    public void onSearchClosed() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchLayout = view.findViewById(R.id.searchLayout);
        searchEdit = view.findViewById(R.id.searchEdit);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        emptyText = view.findViewById(R.id.emptyText);
        sortButton = view.findViewById(R.id.sort);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so text of only spaces counts as empty and resets the search.
                String text = s.toString().trim();
                if (text.isEmpty()) {
                    onSearchReset();
                }
                // countMatches runs on every change, empty text included, and its count alone
                // decides the empty view.
                emptyView.setVisibility(countMatches(text) == 0 ? View.VISIBLE : View.GONE);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus is reported here. The closing side goes through onPageHidden.
                if (hasFocus) {
                    onSearchOpened();
                }
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });
        setupViews(view);
        reloadItems();
    }

    // Entries are name and count (sort modes 0 and 2), each ascending then descending
    private void showSortDialog() {
        new AlertDialog.Builder(requireActivity(), AppUtils.getDialogTheme(getContext()))
                .setItems(R.array.entries_sort, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 to 3, and which / 2 * 2 drops the low bit to give mode 0 or
                        // 2. So 0 gives (0,0), 1 gives (0,1), 2 gives (2,0) and 3 gives (2,1).
                        saveSortOrder(which / 2 * 2, which % 2);
                    }
                })
                .show();
    }

    public void reloadItems() {
        searchLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadFolders();
        updateEmptyState();
    }

    protected void hideKeyboard() {
        // requireContext throws once the page is detached, so call this only while attached.
        InputMethodManager manager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    public void onPageHidden() {
        hideKeyboard();
        onSearchClosed();
    }
}
