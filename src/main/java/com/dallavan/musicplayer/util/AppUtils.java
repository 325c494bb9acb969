/*
 * Reads the app's stored settings and turns them into resources. It also starts the outside
 * screens for rating, mailing feedback and sharing. The theme number stored under pref_theme picks
 * the same position in both resource tables, so theme 1 gives bg_ocean and DialogOcean.
 */
package com.dallavan.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dallavan.core.MarketUtils;
import com.ever.app.mp3.search.musicplayer.R;

public class AppUtils {
    // Indexed by the stored pref_theme, in the order of R.array.entries_theme
    private static final int[] BACKGROUNDS = {R.drawable.bg_dark, R.drawable.bg_ocean};
    /**
     * Must keep the same length and order as BACKGROUNDS, since both tables take the one stored
     * theme number as their index.
     */
    private static final int[] DIALOG_THEMES = {R.style.DialogDark, R.style.DialogOcean};

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Folder path -> song count as integer text, written by the song scan
    public static SharedPreferences getFolderPreferences(Context context) {
        return context.getSharedPreferences("folders", Context.MODE_PRIVATE);
    }

    public static int getTheme(Context context) {
        // With nothing stored the theme is 0, which is the first entry of each table.
        return getPreferences(context).getInt("pref_theme", 0);
    }

    public static int getBackgroundResource(Context context) {
        return BACKGROUNDS[getTheme(context)];
    }

    public static int getDialogTheme(Context context) {
        return DIALOG_THEMES[getTheme(context)];
    }

    public static void rateApp(Activity activity, String packageName) {
        MarketUtils.openAppPage(activity, packageName);
    }

    public static void sendFeedback(Activity activity, String appName, String email) {
        // The mailto data means only mail apps answer the intent, and the app name becomes the
        // subject line.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        activity.startActivity(intent);
    }

    public static void shareApp(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        // A null title leaves the chooser's heading to the system; the chooser is what gets
        // started, and it carries the send intent inside it.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
