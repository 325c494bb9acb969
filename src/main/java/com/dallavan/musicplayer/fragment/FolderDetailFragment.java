/*
 * Opens one folder's songs: the id, name and path travel in the arguments bundle, then become the
 * toolbar title and the parameters of the child song list.
 */
package com.dallavan.musicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dallavan.musicplayer.util.AppUtils;
import com.ever.app.mp3.search.musicplayer.R;

public class FolderDetailFragment extends DetailFragment {

    private long folderId;
    private String folderName;
    private String folderPath;

    /**
     * The values go in arguments rather than fields, so the framework can rebuild the fragment
     * with the same folder after recreation.
     */
    public static FolderDetailFragment newInstance(long folderId, String folderName, String folderPath) {
        FolderDetailFragment fragment = new FolderDetailFragment();
        Bundle args = new Bundle();
        args.putLong("folder_id", folderId);
        args.putString("folder_path", folderPath);
        args.putString("folder_name", folderName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Must run first, since the parent assigns toolbar here.
        super.onViewCreated(view, savedInstanceState);
        folderId = getArguments().getLong("folder_id");
        folderPath = getArguments().getString("folder_path");
        folderName = getArguments().getString("folder_name");
        toolbar.setTitle(folderName);
        view.findViewById(R.id.background).setBackgroundResource(AppUtils.getBackgroundResource(getContext()));
        showSongList(HistoryFragment.newInstance(8, folderName, folderId, folderPath));
    }
}
