/*
 * Exercises the settings page, page 7 of the main screen: theme choice, language, history size,
 * the store, feedback and share rows, and the lock screen switch with its service. Each test
 * starts the app with an empty media store, taps a settings row and checks what it stored, showed
 * or started. Started activities and services are read from Robolectric shadows. The last test
 * drives LockService with screen-off and phone-state broadcasts and looks for its overlay among
 * the window manager's views.
 */
package com.dallavan.musicplayer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.dallavan.core.CrsDialogFragment;
import com.dallavan.musicplayer.activity.MainActivity;
import com.dallavan.musicplayer.fragment.MainFragment;
import com.dallavan.musicplayer.fragment.ThemeFragment;
import com.dallavan.musicplayer.service.LockService;
import com.dallavan.musicplayer.util.AppUtils;
import com.ever.app.mp3.search.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    private Fragment settings;

    @Before
    public void openSettings() {
        start();
        settings = page(7);
    }

    private void tap(int id) {
        tap(settings, id);
    }

    private Intent started() {
        // Each call takes the next started activity, so calls read intents in the order the taps
        // launched them.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pickedThemeGivesItsBackgroundAndDialogs() {
        tap(R.id.change_theme);
        Fragment themes = top();
        assertTrue(themes instanceof ThemeFragment);
        assertEquals(R.drawable.bg_dark, AppUtils.getBackgroundResource(activity));
        // Theme entry 1 must give the second entry of each AppUtils table.
        shadowOf((ListView) themes.getView()).performItemClick(1);
        assertEquals(R.drawable.bg_ocean, AppUtils.getBackgroundResource(activity));
        assertEquals(R.style.DialogOcean, AppUtils.getDialogTheme(activity));
        // Back leaves the theme screen and shows the main screen again.
        activity.onBackPressed();
        idle();
        assertTrue(top() instanceof MainFragment);
    }

    @Test
    public void pickedLanguageAppliesAfterRestart() {
        assertEquals("English", text(settings.getView(), R.id.language_summary));
        tap(R.id.language);
        // Entry 1 is Spanish; the running activity keeps its text, and only a new activity shows
        // Spanish tab titles.
        choose(1);
        assertEquals("Spanish", text(settings.getView(), R.id.language_summary));
        assertEquals("Restart the app to apply the change", ShadowToast.getTextOfLatestToast());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Canciones", ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).getText());
    }

    @Test
    public void historySizeIsStoredShownAndReloadsHistory() {
        assertEquals("50", text(settings.getView(), R.id.num_of_song));
        // A search on page 5 lets the test see the history page reload, since the reload empties
        // its search box.
        search(page(5), "zz");
        tap(R.id.num_of_song_history);
        // Entry 0 stores 10 as the history size.
        choose(0);
        assertEquals(10, AppUtils.getPreferences(activity).getInt("pref_num_of_song_history", 0));
        assertEquals("10", text(settings.getView(), R.id.num_of_song));
        assertEquals("", text(page(5).getView(), R.id.searchEdit));
    }

    @Test
    public void storeFeedbackShareAndMoreAppsRows() {
        tap(R.id.rate_us);
        // Each row is checked by the intent it started: a market page for this app and for another
        // package, a mail with the app name as subject, and a share chooser.
        assertEquals("market://details?id=com.ever.app.mp3.search.musicplayer", started().getDataString());
        tap(R.id.buy_pro);
        assertEquals("market://details?id=com.example.musicplayer", started().getDataString());
        tap(R.id.feedback);
        Intent mail = started();
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("Music Player", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tap(R.id.share);
        // The chooser carries the send intent as EXTRA_INTENT, so the text is read from inside it.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.ever.app.mp3.search.musicplayer"));
        tap(R.id.more_app);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CrsDialogFragment") instanceof CrsDialogFragment);
    }

    @Test
    public void lockScreenRowAsksOverlayThenTogglesTheService() {
        SwitchCompat lock = settings.getView().findViewById(R.id.switch_enable_lock_screen);
        // Without overlay permission the row opens the overlay settings instead of turning on.
        tap(R.id.enable_lock_screen);
        Intent overlay = started();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // Result code 0 is a cancel, so a toast shows and the switch stays off.
        shadowOf(activity).receiveResult(overlay, 0, null);
        assertEquals("Drawing over other apps was not allowed", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isChecked());
        // With overlays and phone state allowed, the row turns on, stores the setting and starts
        // LockService; the next tap stops it.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        tap(R.id.enable_lock_screen);
        assertTrue(lock.isChecked() && AppUtils.getPreferences(activity).getBoolean("pref_enable_lock_screen", false));
        assertEquals(LockService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        tap(R.id.enable_lock_screen);
        assertFalse(lock.isChecked());
        assertEquals(LockService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // pref_cancel_enable_lock_screen set to true makes the row refuse and show a toast.
        AppUtils.getPreferences(activity).edit().putBoolean("pref_cancel_enable_lock_screen", true).apply();
        tap(R.id.enable_lock_screen);
        assertFalse(lock.isChecked());
        assertEquals("The lock screen cannot be turned on", ShadowToast.getTextOfLatestToast());
    }

    private View lockScreen() {
        // The lock screen is the window manager view holding lock_title; null means it is not
        // shown.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.lock_title) != null) return view;
        }
        return null;
    }

    private void broadcast(Intent intent) {
        activity.sendBroadcast(intent);
        idle();
    }

    @Test
    public void lockServiceCoversTheScreenWhenItTurnsOff() {
        song(1, "/m/a.mp3", "Song A", 1);
        main().reloadSongAndHistoryPages();
        // Tapping the only song row plays Song A, whose title the lock screen shows.
        rows(page(0)).get(0).performClick();
        ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("Song A", text(lockScreen(), R.id.lock_title));
        // Unlock removes the view.
        lockScreen().findViewById(R.id.unlock).performClick();
        assertNull(lockScreen());
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // A ringing call right after screen off takes the lock screen away.
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertNull(lockScreen());
        // Once the service is destroyed, screen off no longer adds the view.
        service.destroy();
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(lockScreen());
    }
}
