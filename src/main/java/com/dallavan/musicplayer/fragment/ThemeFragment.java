/*
 * Shows the theme names in a single-choice list built in code, with no layout file. The stored
 * theme index is checked at start. A tap stores the tapped position as pref_theme and redraws the
 * list background at once. The list index is the stored value, so the order of entries_theme ties
 * each entry to its theme.
 */
package com.dallavan.musicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dallavan.musicplayer.util.AppUtils;
import com.ever.app.mp3.search.musicplayer.R;

/**
 * The themes of R.array.entries_theme; a pick is stored as pref_theme and shown at once.
 */
public class ThemeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final ListView list = new ListView(getContext());
        list.setAdapter(ArrayAdapter.createFromResource(requireContext(), R.array.entries_theme, android.R.layout.simple_list_item_single_choice));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(AppUtils.getTheme(getContext()), true);
        list.setBackgroundResource(AppUtils.getBackgroundResource(getContext()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.getPreferences(getContext()).edit().putInt("pref_theme", position).apply();
                // apply writes in the background but updates the in-memory preferences at once, so
                // a read of pref_theme here already sees the new position.
                list.setBackgroundResource(AppUtils.getBackgroundResource(getContext()));
            }
        });
        return list;
    }
}
