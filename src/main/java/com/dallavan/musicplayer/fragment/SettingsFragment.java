/*
 * Settings screen that shows the stored language and song-history count, lets the user change them
 * through single-choice dialogs, toggles a lock-screen service, and sends other rows to theme,
 * rating, feedback, sharing and store actions. onCreate loads the shared preferences and the
 * song-count options that every later method reads. onViewCreated binds the views before filling
 * them. Every row tap arrives at onClick, which dispatches by view id. Turning the lock screen on
 * may first send the user to the overlay-permission settings page, handled on return in
 * onActivityResult, and then asks for phone-state access before toggleLockScreen updates the
 * switch, the stored flag and LockService together.
 */
package com.dallavan.musicplayer.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dallavan.core.CrsDialogFragment;
import com.dallavan.core.MarketUtils;
import com.dallavan.musicplayer.activity.MainActivity;
import com.dallavan.musicplayer.service.LockService;
import com.dallavan.musicplayer.util.AppUtils;
import com.dallavan.musicplayer.util.ToastUtil;
import com.ever.app.mp3.search.musicplayer.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.BasePermissionListener;

import java.util.Locale;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code that onActivityResult matches to recognise the return from the
     * overlay-permission settings page.
     */
    private static final int OVERLAY_REQUEST_CODE = 1234;
    private TextView languageSummary;
    private TextView numOfSongs;
    private SwitchCompat lockScreenSwitch;

    /**
     * Labels from R.array.entries_num_of_songs, in the same order as the song-count dialog's
     * items; the chosen label is parsed as an int before it is saved.
     */
    private String[] numOfSongOptions;
    /**
     * Set in onCreate, so every method below depends on onCreate having run first.
     */
    private SharedPreferences preferences;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppUtils.getPreferences(getActivity());
        numOfSongOptions = getResources().getStringArray(R.array.entries_num_of_songs);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be bound before the three calls below write into them.
        bindViews(view);
        showCurrentLanguage();
        showNumOfSongHistory();
        setupLockScreenSwitch(view);
    }

    private void bindViews(View view) {
        languageSummary = view.findViewById(R.id.language_summary);
        numOfSongs = view.findViewById(R.id.num_of_song);
        view.findViewById(R.id.change_theme).setOnClickListener(this);
        view.findViewById(R.id.language).setOnClickListener(this);
        view.findViewById(R.id.num_of_song_history).setOnClickListener(this);
        view.findViewById(R.id.rate_us).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.more_app).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.enable_lock_screen).setOnClickListener(this);
        view.findViewById(R.id.buy_pro).setOnClickListener(this);
    }

    /**
     * Uses the device language when no choice is stored, then shows that language's name in the
     * device locale, so a stored "fr" on an English device shows "French". Any exception is only
     * printed and the summary is left as it was.
     */
    private void showCurrentLanguage() {
        try {
            String language = preferences.getString("pref_language", null);
            if (language == null) {
                language = Locale.getDefault().getLanguage();
            }
            Locale locale = new Locale(language);
            languageSummary.setText(locale.getDisplayLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNumOfSongHistory() {
        // 50 is shown until a count has been saved.
        int numOfSongHistory = preferences.getInt("pref_num_of_song_history", 50);
        numOfSongs.setText(String.valueOf(numOfSongHistory));
    }

    private void setupLockScreenSwitch(View view) {
        // A cancelled lock screen always turns the option off
        if (preferences.getBoolean("pref_cancel_enable_lock_screen", false)) {
            preferences.edit().putBoolean("pref_enable_lock_screen", false).apply();
        }
        // The checked state comes from the stored flag, which is false when it is unset or when
        // the cancel flag above has just reset it.
        lockScreenSwitch = view.findViewById(R.id.switch_enable_lock_screen);
        lockScreenSwitch.setChecked(preferences.getBoolean("pref_enable_lock_screen", false));
    }

    @Override
    public void onClick(View view) {
        // Single dispatch point for every row registered in bindViews.
        switch (view.getId()) {
            case R.id.change_theme:
                ((MainActivity) requireActivity()).prepareForChildFragment();
                // Adds ThemeFragment on top of the current content instead of replacing it. The
                // back-stack entry lets Back remove it with the same slide animations.
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                        .add(R.id.content_layout, new ThemeFragment())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.buy_pro:
                MarketUtils.openAppPage(requireActivity(),"com.example.musicplayer");
                break;

            case R.id.language:
                showLanguageDialog();
                break;

            case R.id.num_of_song_history:
                showNumOfSongDialog();
                break;

            case R.id.rate_us:
                AppUtils.rateApp(requireActivity(), requireActivity().getPackageName());
                break;

            case R.id.feedback:
                AppUtils.sendFeedback(requireActivity(), getString(R.string.app_name), "feedback@mail.example");
                break;
            case R.id.more_app:
                CrsDialogFragment dialogMoreApp = new CrsDialogFragment();
                dialogMoreApp.show(requireActivity().getSupportFragmentManager(), "CrsDialogFragment");
                break;

            case R.id.share:
                AppUtils.shareApp(requireActivity(), requireActivity().getPackageName());
                break;

            case R.id.enable_lock_screen:
                // Once the cancel flag is set, the option stays off and a tap only shows a
                // message.
                if (preferences.getBoolean("pref_cancel_enable_lock_screen", false)) {
                    ToastUtil.showMessage(getContext(), getString(R.string.msg_cannot_enable_lock_screen), Toast.LENGTH_SHORT);
                    return;
                }
                // Target state is the opposite of the switch. toggleLockScreen derives the same
                // value from the switch again, so the switch must not change in between.
                boolean enabled = !lockScreenSwitch.isChecked();
                // Enabling needs the draw-over-other-apps permission first
                if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
                    // Opens the overlay-permission page for this package and toggles nothing now.
                    // onActivityResult only reports a denial, so the user has to tap the row again
                    // after granting.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + requireActivity().getPackageName()));
                    startActivityForResult(intent, OVERLAY_REQUEST_CODE);

                } else {
                    if (enabled) {
                        // Both outcomes turn the lock screen on; a denial also shows a warning
                        // toast.
                        Dexter.withActivity(requireActivity())
                                .withPermission(Manifest.permission.READ_PHONE_STATE)
                                .withListener(new BasePermissionListener() {
                                    @Override
                                    public void onPermissionGranted(PermissionGrantedResponse response) {
                                        super.onPermissionGranted(response);
                                        toggleLockScreen();
                                    }

                                    @Override
                                    public void onPermissionDenied(PermissionDeniedResponse response) {
                                        super.onPermissionDenied(response);
                                        toggleLockScreen();
                                        ToastUtil.showMessage(requireContext(),
                                                "If you do not grant this permission, the screen lock will not be lost when a call comes in", Toast.LENGTH_SHORT);
                                    }
                                })
                                .check();
                    } else {
                        // Turning the lock screen off needs no permission check.
                        toggleLockScreen();
                    }
                }
                break;
        }
    }

    /**
     * Flips the switch, saves the new value and starts or stops LockService to match, keeping the
     * switch, the preference and the service in step.
     */
    private void toggleLockScreen() {
        boolean enabled = !lockScreenSwitch.isChecked();
        lockScreenSwitch.setChecked(enabled);
        preferences.edit().putBoolean("pref_enable_lock_screen", enabled).apply();
        if (enabled) {
            requireContext().startService(new Intent(getActivity(), LockService.class));
        } else {
            requireContext().stopService(new Intent(getActivity(), LockService.class));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only reports a permission that is still missing; a grant does not enable the lock screen
        // here.
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getActivity())) {
                Toast.makeText(getActivity(), getResources().getString(R.string.draw_other_app_permission_denied), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showNumOfSongDialog() {
        // Preselects the option whose label matches the displayed count, ignoring case. If no
        // label matches, the first option is preselected.
        String numOfSongs = this.numOfSongs.getText().toString();
        int checkedItem = 0;
        for (int i = 0; i < numOfSongOptions.length; i++) {
            if (numOfSongOptions[i].equalsIgnoreCase(numOfSongs)) {
                checkedItem = i;
                break;
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(requireActivity(), AppUtils.getDialogTheme(getContext()))
                .setSingleChoiceItems(R.array.entries_num_of_songs, checkedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingsFragment.this.numOfSongs.setText(numOfSongOptions[which]);
                        // The label must parse as an int, or Integer.parseInt throws
                        // NumberFormatException.
                        preferences.edit().putInt("pref_num_of_song_history", Integer.parseInt(numOfSongOptions[which])).apply();
                        // Refresh the history page if it is currently shown
                        Fragment currentFragment = requireActivity().getSupportFragmentManager().findFragmentById(R.id.content_layout);
                        // Refreshes only when MainFragment fills content_layout and its history
                        // page is a HistoryFragment; otherwise the new count is only stored.
                        if (currentFragment instanceof MainFragment) {
                            Fragment fragment = ((MainFragment) currentFragment).getPageFragment(MainFragment.MainPagerAdapter.PAGE_HISTORY);
                            if (fragment instanceof HistoryFragment) {
                                ((HistoryFragment) fragment).reloadHistory();
                            }
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // The window can be null. The animation is set before show so that it applies when the
        // dialog opens.
        if (dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        dialog.show();
    }

    /**
     * Builds display names from the language codes and preselects the stored or device language;
     * if several codes match, the last one wins, and 0 is used when none match. A choice stores
     * the code, updates the summary and shows a restart message. Any exception is printed and no
     * dialog appears.
     */
    private void showLanguageDialog() {
        try {
            String language = preferences.getString("pref_language", null);
            if (language == null) {
                language = Locale.getDefault().getLanguage();
            }
            final String[] languageCodes = getResources().getStringArray(R.array.entries_list_language);
            final String[] languageNames = new String[languageCodes.length];
            int checkedItem = 0;
            for (int i = 0; i < languageCodes.length; i++) {
                languageNames[i] = new Locale(languageCodes[i]).getDisplayLanguage();
                if (language.equalsIgnoreCase(languageCodes[i])) {
                    checkedItem = i;
                }
            }
            AlertDialog dialog = new AlertDialog.Builder(requireActivity(), AppUtils.getDialogTheme(getContext()))
                    .setSingleChoiceItems(languageNames, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            preferences.edit().putString("pref_language", languageCodes[which]).apply();
                            languageSummary.setText(languageNames[which]);
                            ToastUtil.showMessageRes(getActivity(), R.string.restart_to_apply_change,
                                    Toast.LENGTH_SHORT);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(android.R.string.cancel, null)
                    .create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
