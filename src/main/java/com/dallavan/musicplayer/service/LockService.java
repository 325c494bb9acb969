/*
 * Runs in the background and listens for screen-off and phone-state broadcasts from onCreate until
 * onDestroy. On screen off it inflates view_lock, fills in the playing song's title and adds it as
 * an overlay window. The unlock button or a ringing call removes it. lockView is the only state
 * and is non-null exactly while the overlay is attached, so a repeated show or hide does nothing.
 */
package com.dallavan.musicplayer.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dallavan.musicplayer.model.Song;
import com.dallavan.musicplayer.util.MediaUtil;
import com.ever.app.mp3.search.musicplayer.R;

/**
 * While it runs, turning the screen off shows the lock screen over other apps with the playing
 * song's title. Its unlock button or an incoming call removes it.
 */
public class LockService extends Service {
    private View lockView;

    /**
     * One receiver for both actions: screen off is matched by action, and phone-state broadcasts
     * by their ringing extra.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                showLockScreen();
            } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
                hideLockScreen();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Registered here and unregistered in onDestroy, so broadcasts arrive only while the
        // service lives.
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // Removes an overlay still on screen so its window does not outlast the service.
        hideLockScreen();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A started service, not a bound one, so null lets no client bind.
        return null;
    }

    private void showLockScreen() {
        // A second screen off while the overlay is up keeps the existing view.
        if (lockView != null) return;
        // The null parent makes the view the root of its own window.
        lockView = LayoutInflater.from(this).inflate(R.layout.view_lock, null);
        // With nothing playing, the title is set to null and shows empty.
        Song song = MediaUtil.getPlayingSong();
        ((TextView) lockView.findViewById(R.id.lock_title)).setText(song == null ? null : song.getTitle());
        lockView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLockScreen();
            }
        });
        // From Android O on, overlays need TYPE_APPLICATION_OVERLAY, and earlier versions take
        // TYPE_PHONE. FLAG_SHOW_WHEN_LOCKED lets the window show above the keyguard.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, PixelFormat.OPAQUE);
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(lockView, params);
    }

    private void hideLockScreen() {
        if (lockView == null) return;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(lockView);
        // Cleared so the next screen off builds a fresh view.
        lockView = null;
    }
}
