/*
 * Full-screen visualizer page that hands its view to the shared VisualizerManager once the view
 * exists and detaches it by attaching null before the view is destroyed, so the manager does not
 * keep this fragment's destroyed view.
 */
package com.dallavan.musicplayer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.musicplayer.visualizer.VisualizerManager;
import com.dallavan.musicplayer.visualizer.VisualizerView;
import com.ever.app.mp3.search.musicplayer.R;

public class VisualizerFragment extends Fragment {

    private VisualizerView visualizer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visuslizer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        visualizer = view.findViewById(R.id.visualizer_full_view);
        startVisualizer();
    }

    /**
     * Attaches even when the lookup returned null, but calls start only on a non-null view. Being
     * public, it can be called again to re-attach.
     */
    public void startVisualizer() {
        VisualizerManager.getInstance().attach(visualizer);
        if (visualizer != null) {
            visualizer.start();
        }
    }

    @Override
    public void onDestroyView() {
        VisualizerManager.getInstance().attach(null);
        super.onDestroyView();
    }
}
