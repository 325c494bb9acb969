/*
 * Draws the byte waveform from VisualizerManager as connected line segments spanning the view's
 * width, placed top to bottom by sample value. setWaveform asks for a redraw only after start(),
 * and onDraw draws nothing before then.
 */
package com.dallavan.musicplayer.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the waveform it is fed as a line across its width, once start() has run.
 */
public class VisualizerView extends View {
    private final Paint paint = new Paint();
    private boolean started;
    private byte[] waveform;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.CYAN);
        paint.setStrokeWidth(3);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void setWaveform(byte[] waveform) {
        this.waveform = waveform;
        // Before start() the waveform is only stored.
        if (started) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fewer than two samples make no segment.
        if (!started || waveform == null || waveform.length < 2) {
            return;
        }
        // Each sample is unsigned 8-bit, 128 being silence
        float[] lines = new float[(waveform.length - 1) * 4];
        for (int i = 0; i < waveform.length - 1; i++) {
            // Segment i runs from x = width*i/(n-1) to width*(i+1)/(n-1), so the last one ends
            // exactly at the right edge.
            lines[i * 4] = getWidth() * i / (float) (waveform.length - 1);
            lines[i * 4 + 1] = y(waveform[i]);
            lines[i * 4 + 2] = getWidth() * (i + 1) / (float) (waveform.length - 1);
            lines[i * 4 + 3] = y(waveform[i + 1]);
        }
        canvas.drawLines(lines, paint);
    }

    private float y(byte sample) {
        // Masking turns the signed byte into 0..255; 255 lands at the top and 0 at the bottom, and
        // silence, 128, sits at 127/255 of the height, just above the middle.
        return getHeight() * (255 - (sample & 0xff)) / 255f;
    }
}
