/*
 * Receives a row's menu tap with its position in the unfiltered list.
 */
package com.dallavan.musicplayer.listener;

public interface OnFolderMenuListener {
    void onMenuClick(int position);
}
