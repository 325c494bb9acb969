/*
 * Receives a row tap with its position in the adapter's unfiltered list.
 */
package com.dallavan.musicplayer.listener;

public interface OnFolderClickListener {
    void onItemClick(int position);
}
