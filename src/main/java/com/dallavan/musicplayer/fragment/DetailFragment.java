/*
 * Hosts a song list as a child fragment below a toolbar whose back arrow closes the screen.
 * Subclasses call showSongList once the view exists. The refresh, pause and resume methods find
 * the current child by its container id and forward to it, and goBack notifies the stored list
 * before popping the activity's back stack.
 */
package com.dallavan.musicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ever.app.mp3.search.musicplayer.R;

public class DetailFragment extends Fragment {

    /**
     * Set only by showSongList and read by goBack, so goBack needs a prior showSongList call on
     * this instance.
     */
    private HistoryFragment songList;

    /**
     * Assigned in onViewCreated, so subclasses may use it only after calling super there.
     */
    protected Toolbar toolbar;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * The container is in this fragment's layout, so the view must already exist. Each call
     * replaces the child before, such as the one restored with this screen.
     */
    public void showSongList(HistoryFragment songList) {
        this.songList = songList;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.layout_list_song, this.songList);
        transaction.commit();
    }

    public void refreshSongList() {
        // Looked up in the child manager rather than read from songList, so a list restored with
        // the screen is found too; nothing happens if the container holds no HistoryFragment.
        Fragment songListFragment = getChildFragmentManager().findFragmentById(R.id.layout_list_song);
        if (songListFragment instanceof HistoryFragment) {
            ((HistoryFragment) songListFragment).refreshSongs();
        }
    }

    public void pauseSongList() {
        Fragment songListFragment = getChildFragmentManager().findFragmentById(R.id.layout_list_song);
        if (songListFragment instanceof HistoryFragment) {
            ((HistoryFragment) songListFragment).updateSongs();
        }
    }

    public void resumeSongList() {
        Fragment songListFragment = getChildFragmentManager().findFragmentById(R.id.layout_list_song);
        if (songListFragment instanceof HistoryFragment) {
            ((HistoryFragment) songListFragment).reloadSongs();
        }
    }

    public void goBack() {
        // The list is told first, while it is still attached, and then this screen is removed from
        // the activity's back stack.
        songList.onClosed();
        requireActivity().getSupportFragmentManager().popBackStack();
    }
}
