/*
 * Shared base for the app tests. Before each test it resets the permission helper, empties the
 * fake media store and grants storage and audio recording. Subclasses then add songs and call
 * start() to launch MainActivity. The helpers drive the main looper by hand, so each tap or dialog
 * choice is followed by idle(), and play() moves virtual time forward to let a song finish.
 */
package com.dallavan.musicplayer;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallavan.musicplayer.activity.MainActivity;
import com.dallavan.musicplayer.fragment.MainFragment;
import com.ever.app.mp3.search.musicplayer.R;
import com.karumi.dexter.Dexter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// Starts the app as a user would, over a media store that the test fills
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;
    ActivityController<MainActivity> controller;

    @Before
    public void resetDevice() throws Exception {
        // Dexter keeps a static instance; clearing it by reflection stops one test's permission
        // state from reaching the next.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // TABLES is static, so it must be emptied before each test registers the provider again.
        MediaProvider.TABLES.clear();
        // Registered under the media authority, so MediaStore content uris reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // With both granted, media queries return rows instead of null, and the Visualizer can be
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    // A song of album and artist number group, playable for a second
    static void song(long id, String path, String title, long group) {
        // date_modified is the id, so the song's time stamp becomes id * 1000 milliseconds;
        // album_id and artist_id both take group.
        MediaProvider.add("/external/audio/media", "_id", id, "_display_name", new java.io.File(path).getName(), "_data", path,
                "title", title, "album_id", group, "artist_id", group, "duration", 1000L, "date_modified", id);
        // The shadow player knows the path as 1000 ms long with no preparation delay, so
        // play(1001) runs the song to completion.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    void start() {
        // setup() runs the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        // Runs every task already posted to the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void play(long millis) {
        // Advances the looper clock, firing delayed tasks such as a song's completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    MainFragment main() {
        // Assumes the first fragment the activity holds is the MainFragment.
        return (MainFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    Fragment page(int position) {
        return main().getPageFragment(position);
    }

    Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    // The rows a list page shows, laid out as on the screen
    static List<View> rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);
        // Exact 1000 by 5000 pixel specs make the list lay out its rows without a window; only
        // rows that fit in 5000 pixels become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static List<String> titles(Fragment page) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(page)) titles.add(text(row, R.id.title));
        return titles;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void search(Fragment page, String text) {
        ((TextView) page.getView().findViewById(R.id.searchEdit)).setText(text);
    }

    static boolean shown(Fragment page, int id) {
        return page.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void tap(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
        idle();
    }

    // Picks an entry of the dialog shown last
    static void choose(int which) {
        // The latest dialog must be an AlertDialog with a list, such as the sort or row menu
        // choices.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(which);
        idle();
    }
}
