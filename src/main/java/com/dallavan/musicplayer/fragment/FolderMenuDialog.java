/*
 * Shows a one-item menu for a row of a list page. Play makes the page load the songs of its
 * selected item and play them, so the page must have set selectedPosition before the menu opens.
 * The page is held in a plain field, so a menu recreated by the system has none and closes itself
 * in onCreate.
 */
package com.dallavan.musicplayer.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dallavan.musicplayer.util.AppUtils;
import com.ever.app.mp3.search.musicplayer.R;

/**
 * The row menu of a list page: Play plays the songs of the page's selected item.
 */
public class FolderMenuDialog extends DialogFragment {
    private BaseListFragment page;

    public static FolderMenuDialog newInstance(BaseListFragment page) {
        FolderMenuDialog dialog = new FolderMenuDialog();
        // Kept only in memory, not in arguments, which is why a restored menu has no page.
        dialog.page = page;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A menu restored after a rotation has lost its page, so it closes
        if (page == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity(), AppUtils.getDialogTheme(getContext()))
                .setItems(new CharSequence[]{getString(R.string.play)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Loading comes first, because playFolder plays the songs that
                        // loadFolderSongs just put in the page's songs list.
                        page.loadFolderSongs();
                        page.playFolder();
                    }
                })
                .create();
    }
}
