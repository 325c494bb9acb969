/*
 * Hosts the app's tab screen. onCreate applies the stored language, inflates the layout, adds
 * MainFragment on a fresh start, starts LockService when the lock screen setting is on, and then
 * asks for storage and microphone access. Once storage access is granted, reloadPages has
 * MainFragment rebuild its song, history, secondary and album pages, so they list files that could
 * not be read before. The two public methods let other code show the "ad" dialog and hide the
 * keyboard through this activity.
 */
package com.dallavan.musicplayer.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dallavan.core.CrsDialogFragment;
import com.dallavan.musicplayer.fragment.MainFragment;
import com.dallavan.musicplayer.service.LockService;
import com.dallavan.musicplayer.util.AppUtils;
import com.ever.app.mp3.search.musicplayer.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.multi.BaseMultiplePermissionsListener;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language picked in the settings applies from the next start
        String language = AppUtils.getPreferences(this).getString("pref_language", null);
        // null means no language was picked, so the configuration stays as the system set it.
        if (language != null) {
            // This runs before super.onCreate and setContentView, so the layout and MainFragment
            // read their strings in the picked language.
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(new Locale(language));
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets MainFragment back from the saved state, and adding it again
        // would put a second copy in content_layout.
        if (savedInstanceState == null) {
            // commitNow adds the fragment before onCreate returns, so findFragmentById in
            // reloadPages can find it.
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, MainFragment.newInstance()).commitNow();
        }
        // The setting is off by default, and nothing here stops a service that is already running.
        if (AppUtils.getPreferences(this).getBoolean("pref_enable_lock_screen", false)) {
            startService(new Intent(this, LockService.class));
        }
        // RECORD_AUDIO lets the now-playing screen capture the waveform
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .withListener(new BaseMultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only a storage grant reloads the pages. A denial, or a grant of
                        // RECORD_AUDIO alone, changes nothing here.
                        for (PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(response.getPermissionName())) {
                                reloadPages();
                            }
                        }
                    }
                })
                .check();
    }

    private void reloadPages() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_layout);
        // instanceof also covers a null result when content_layout holds no fragment.
        if (fragment instanceof MainFragment) {
            // Songs first: their scan writes the folders that the Folders page lists
            ((MainFragment) fragment).reloadSongAndHistoryPages();
            ((MainFragment) fragment).updateSecondaryPages();
            // The albums page, which updateSecondaryPages leaves out
            ((MainFragment) fragment).updatePage(1);
        }
    }

    /**
     * Each call shows a new dialog under the tag "ad".
     */
    public void showAd() {
        new CrsDialogFragment().show(getSupportFragmentManager(), "ad");
    }

    // Hides the keyboard before a child screen opens over the tabs
    public void prepareForChildFragment() {
        // getCurrentFocus is null when no view has focus, and then there is no window token to
        // pass.
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
