package com.dallavan.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ever.app.mp3.search.musicplayer.R;

/**
 * Stand-in for the maker's "more apps" dialog of com.dallavan.core, which is not available; the
 * app also shows it where an ad would appear. It is a plain dialog that lists nothing.
 */
public class CrsDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.more_app)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
