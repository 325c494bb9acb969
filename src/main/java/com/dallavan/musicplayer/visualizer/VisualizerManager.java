/*
 * One shared instance keeps a single Visualizer, rebuilt for each audio session MediaUtil passes
 * in, and forwards waveform captures to whichever view was attached last. Only the waveform is
 * requested, so the FFT callback stays empty.
 */
package com.dallavan.musicplayer.visualizer;

import android.media.audiofx.Visualizer;

/**
 * Holds one Visualizer on the player's audio session and hands its waveform captures to the
 * attached view.
 */
public class VisualizerManager implements Visualizer.OnDataCaptureListener {
    private static VisualizerManager instance;
    private Visualizer visualizer;
    /**
     * Only one view is held; attaching another replaces it.
     */
    private VisualizerView view;

    public static VisualizerManager getInstance() {
        if (instance == null) {
            instance = new VisualizerManager();
        }
        return instance;
    }

    public void attach(VisualizerView view) {
        this.view = view;
    }

    public void setAudioSession(int audioSession) {
        // The old Visualizer is released before a new one is built, so the session of an earlier
        // song is no longer captured.
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
        try {
            visualizer = new Visualizer(audioSession);
            // Half the highest capture rate; true asks for waveform data and false turns FFT data
            // off.
            visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
            visualizer.setEnabled(true);
        } catch (RuntimeException e) {
            // Without RECORD_AUDIO, or without an audio effect engine, the song plays undrawn
            e.printStackTrace();
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        if (view != null) {
            view.setWaveform(waveform);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
