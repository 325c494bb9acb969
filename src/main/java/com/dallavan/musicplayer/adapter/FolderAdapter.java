/*
 * Binds folder-style rows (title, subtitle and a count) to a RecyclerView. It keeps two lists:
 * folders, the caller's list held by reference, and shown, the subset whose titles hold the
 * current query. filter and notifyFoldersChanged both rebuild shown from folders. Before a click
 * reaches OnFolderClickListener or the optional OnFolderMenuListener, it is mapped from a row in
 * shown back to an index in folders, so callers can index their own list.
 */
package com.dallavan.musicplayer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.musicplayer.listener.OnFolderClickListener;
import com.dallavan.musicplayer.listener.OnFolderMenuListener;
import com.dallavan.musicplayer.model.SortItem;
import com.ever.app.mp3.search.musicplayer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of the list it was built with that match the filter. The positions it reports
 * index that list, whatever the filter.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, not copied. Changes the owner makes here appear only after
     * notifyFoldersChanged or filter.
     */
    private final List<SortItem> folders;
    private final List<SortItem> shown = new ArrayList<>();
    private final OnFolderClickListener listener;
    private OnFolderMenuListener menuListener;
    /**
     * Kept in lower case. The empty string matches every title, so all items show until a filter
     * is set.
     */
    private String query = "";

    public FolderAdapter(Context context, List<SortItem> folders, OnFolderClickListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    public void setOnMenuClickListener(OnFolderMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    // Shows the items whose title holds the text, ignoring case, and returns how many they are
    public int filter(String text) {
        // The query outlives this call, so later refreshes keep the same filter. Example: "ROCK"
        // becomes "rock" and matches the title "Soft Rock".
        query = text.toLowerCase();
        setFolders(folders);
        return shown.size();
    }

    /**
     * Filters the given list with the stored query. Click positions are still looked up in
     * folders, the constructor's list, not in items.
     */
    public void setFolders(List<SortItem> items) {
        shown.clear();
        for (SortItem item : items) {
            if (item.getTitle().toLowerCase().contains(query)) {
                shown.add(item);
            }
        }
        // A full refresh, since shown may have shrunk, grown or changed order.
        notifyDataSetChanged();
    }

    // Takes up the new order or content of the list it was built with
    public void notifyFoldersChanged() {
        setFolders(folders);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
        // One listener serves both the row and its menu view, and the clicked view tells them
        // apart. Menu taps are dropped while no menu listener is set.
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition indexes shown, and indexOf turns it into the item's place in
                // folders. Example: with folders [A, B, C] and a query matching only C, a tap on
                // row 0 reports 2.
                int position = folders.indexOf(shown.get(holder.getAdapterPosition()));
                if (view != holder.menu) {
                    listener.onItemClick(position);
                } else if (menuListener != null) {
                    menuListener.onMenuClick(position);
                }
            }
        };
        holder.itemView.setOnClickListener(onClick);
        holder.menu.setOnClickListener(onClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SortItem item = shown.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getArtist());
        // The count shows the item's duration field, which AlbumListFragment.row fills with a
        // track or song count.
        holder.count.setText(String.valueOf(item.getDuration()));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    // A row of item_folder, which the song lists use too
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;
        public final TextView count;
        public final View menu;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            count = view.findViewById(R.id.count);
            menu = view.findViewById(R.id.menu);
        }
    }
}
