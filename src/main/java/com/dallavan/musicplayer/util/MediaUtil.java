/*
 * Reads songs, albums, artists and playlists from the media store, keeps favourites and play
 * history in their own preference files, and plays a queue of songs. Every song query goes through
 * querySongs and query, which give an empty list instead of failing when storage permission is
 * missing. Playback state lives in static fields: play() sets the host activity and the queue,
 * then playAt walks the queue, each song's completion starting the next. Along the way it feeds
 * the visualizer, records history and refreshes the main pages. getPlayingSong reads the same
 * fields, so it reports null once the queue has run out.
 */
package com.dallavan.musicplayer.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Audio.Playlists;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dallavan.musicplayer.fragment.MainFragment;
import com.dallavan.musicplayer.fragment.VisualizerFragment;
import com.dallavan.musicplayer.model.Album;
import com.dallavan.musicplayer.model.Playlist;
import com.dallavan.musicplayer.model.Song;
import com.dallavan.musicplayer.model.SortItem;
import com.dallavan.musicplayer.visualizer.VisualizerManager;
import com.ever.app.mp3.search.musicplayer.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaUtil {
    /**
     * Null before the first song and after the queue runs out; getPlayingSong relies on this.
     */
    private static MediaPlayer player;
    private static List<Song> queue = new ArrayList<>();
    /**
     * Position in the queue of the song the player holds; it stays on the last song after playback
     * ends.
     */
    private static int index;
    /**
     * Held weakly so a finished activity can still be collected; playAt reads it only to refresh
     * the main pages, and getMainFragment copes with it being empty.
     */
    private static WeakReference<FragmentActivity> host = new WeakReference<>(null);

    /**
     * Every song. The scan also rewrites the folder preferences, folder path -> song count.
     */
    public static List<Song> getSongs(Context context) {
        List<Song> songs = querySongs(context, Media.EXTERNAL_CONTENT_URI, Media._ID, null, null, null);
        // Counts songs per parent folder: a1.mp3 and a2.mp3 under /sdcard/jazz give /sdcard/jazz
        // -> 2.
        Map<String, Integer> counts = new HashMap<>();
        for (Song song : songs) {
            String folder = new File(song.getPath()).getParent();
            counts.put(folder, counts.containsKey(folder) ? counts.get(folder) + 1 : 1);
        }
        // Cleared first, so a folder whose songs are all gone drops out of the preferences instead
        // of keeping its old count.
        SharedPreferences.Editor editor = AppUtils.getFolderPreferences(context).edit().clear();
        for (Map.Entry<String, Integer> entry : counts.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
        return songs;
    }

    // Songs right inside the folder, not in its subfolders
    public static List<Song> getSongsByFolder(Context context, String path) {
        List<Song> songs = new ArrayList<>();
        // LIKE with path + "/%" also matches files in subfolders, for example /sdcard/jazz/a1.mp3
        // for path /sdcard, so the exact parent check below drops those.
        for (Song song : getSongs(context, Media.DATA + " LIKE ?", path + "/%")) {
            if (path.equals(new File(song.getPath()).getParent())) {
                songs.add(song);
            }
        }
        return songs;
    }

    // Songs whose column, such as album_id, holds the value
    public static List<Song> getSongs(Context context, String selection, Object value) {
        // The value goes in as text through String.valueOf, and selection must hold one ?
        // placeholder for it.
        return querySongs(context, Media.EXTERNAL_CONTENT_URI, Media._ID, selection, new String[]{String.valueOf(value)}, null);
    }

    public static List<Song> getPlaylistSongs(Context context, long id) {
        // Members rows carry the song id in AUDIO_ID, so that column, not the member row id,
        // becomes each song's id.
        return querySongs(context, Playlists.Members.getContentUri("external", id), Playlists.Members.AUDIO_ID, null, null, null);
    }

    // Favourite songs, each with the time it was marked as its time stamp
    public static List<Song> getFavorites(Context context) {
        // The stored keys are song ids as text, so querySongs keeps only the songs found there.
        return querySongs(context, Media.EXTERNAL_CONTENT_URI, Media._ID, null, null, favorites(context).getAll());
    }

    // Played songs, each with the time it last played as its time stamp
    public static List<Song> getHistory(Context context) {
        return querySongs(context, Media.EXTERNAL_CONTENT_URI, Media._ID, null, null, history(context).getAll());
    }

    public static void toggleFavorite(Context context, long id) {
        SharedPreferences favorites = favorites(context);
        String key = String.valueOf(id);
        // A song already marked is unmarked; otherwise it is marked with the current time, which
        // getFavorites hands back as its time stamp.
        if (favorites.contains(key)) {
            favorites.edit().remove(key).apply();
        } else {
            favorites.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    public static List<Album> getAlbums(Context context) {
        List<Album> albums = new ArrayList<>();
        Cursor cursor = query(context, Albums.EXTERNAL_CONTENT_URI, new String[]{Albums._ID, Albums.ALBUM, Albums.ARTIST, Albums.NUMBER_OF_SONGS}, null, null);
        // A null cursor, from a missing permission, skips the loop and gives an empty list; the
        // same holds in each reader below.
        while (cursor != null && cursor.moveToNext()) {
            albums.add(new Album(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), 0));
        }
        close(cursor);
        return albums;
    }

    public static List<SortItem> getArtists(Context context) {
        List<SortItem> artists = new ArrayList<>();
        Cursor cursor = query(context, Artists.EXTERNAL_CONTENT_URI, new String[]{Artists._ID, Artists.ARTIST, Artists.NUMBER_OF_TRACKS}, null, null);
        while (cursor != null && cursor.moveToNext()) {
            SortItem artist = new SortItem();
            artist.setId(cursor.getLong(0));
            artist.setTitle(cursor.getString(1));
            // The track count is stored as the item's duration, the number its count-based
            // ordering compares.
            artist.setDuration(cursor.getInt(2));
            artists.add(artist);
        }
        close(cursor);
        return artists;
    }

    public static List<Playlist> getPlaylists(Context context) {
        List<Playlist> playlists = new ArrayList<>();
        Cursor cursor = query(context, Playlists.EXTERNAL_CONTENT_URI, new String[]{Playlists._ID, Playlists.NAME}, null, null);
        while (cursor != null && cursor.moveToNext()) {
            long id = cursor.getLong(0);
            // The position is the list size before adding, so playlists are numbered 0, 1, 2 in
            // cursor order; each one costs a further members query to count its songs.
            playlists.add(new Playlist(id, cursor.getString(1), playlists.size(), getPlaylistSongs(context, id).size(), 0));
        }
        close(cursor);
        return playlists;
    }

    /**
     * Plays the songs one after another from the first, and opens the now-playing screen.
     */
    public static void play(Activity activity, List<Song> songs, long id, int mode, String path) {
        // The queue is a copy, so the caller may change its list afterwards without touching
        // playback.
        host = new WeakReference<>((FragmentActivity) activity);
        queue = new ArrayList<>(songs);
        // The application context goes down to playAt, so the completion listener and the
        // preference writes do not hold the activity.
        playAt(activity.getApplicationContext(), 0);
        // The now-playing screen is stacked over the content layout on the back stack, so back
        // returns to the previous screen.
        host.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.content_layout, new VisualizerFragment())
                .addToBackStack(null)
                .commit();
    }

    public static Song getPlayingSong() {
        // A live player means playAt set index from the current queue, so this lookup stays in
        // range.
        return player == null ? null : queue.get(index);
    }

    private static void playAt(final Context context, int position) {
        // Releasing first keeps at most one MediaPlayer, and leaves player null when the queue has
        // ended.
        if (player != null) {
            player.release();
            player = null;
        }
        // Past the end playback simply stops: with three songs, completion of index 2 calls
        // position 3 and returns here.
        if (position >= queue.size()) return;
        index = position;
        Song song = queue.get(position);
        player = new MediaPlayer();
        try {
            player.setDataSource(song.getPath());
            player.prepare();
        } catch (IOException e) {
            // A song that cannot be read is skipped
            playAt(context, position + 1);
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // index still holds this song's position, so the song after it follows.
                playAt(context, index + 1);
            }
        });
        player.start();
        // The visualizer moves to each new player's audio session, since every MediaPlayer has its
        // own session.
        VisualizerManager.getInstance().setAudioSession(player.getAudioSessionId());
        // History keeps one entry per song id, so replaying a song only moves its time stamp
        // forward.
        history(context).edit().putLong(String.valueOf(song.getId()), System.currentTimeMillis()).apply();
        // host may be cleared by now; getMainFragment then returns null and no refresh happens.
        MainFragment main = getMainFragment(host.get());
        if (main != null) main.refreshSongPages();
    }

    // Null when the activity holds none
    public static MainFragment getMainFragment(FragmentActivity activity) {
        // A null activity gives an empty list to loop over, so the method returns null.
        for (Fragment fragment : activity == null ? new ArrayList<Fragment>() : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) return (MainFragment) fragment;
        }
        return null;
    }

    // With only set, keeps the songs whose id is a key there, and takes its value as time stamp
    private static List<Song> querySongs(Context context, Uri uri, String idColumn, String selection, String[] args, Map<String, ?> only) {
        List<Song> songs = new ArrayList<>();
        // The column order is fixed: indexes 0 to 8 below read id, display name, path, title,
        // album, duration, size, date added and date modified.
        Cursor cursor = query(context, uri, new String[]{idColumn, Media.DISPLAY_NAME, Media.DATA, Media.TITLE, Media.ALBUM,
                Media.DURATION, Media.SIZE, Media.DATE_ADDED, Media.DATE_MODIFIED}, selection, args);
        while (cursor != null && cursor.moveToNext()) {
            // Without only, the time stamp is DATE_MODIFIED seconds made milliseconds, so 1
            // becomes 1000; with only, it is the stored value for the id text, and a missing one
            // drops the song.
            Object timeStamp = only == null ? cursor.getLong(8) * 1000 : only.get(cursor.getString(0));
            if (timeStamp != null) {
                // The cast needs Long values, which favorites and history both store through
                // putLong.
                songs.add(new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                        cursor.getLong(5), cursor.getLong(6), cursor.getLong(7), (Long) timeStamp));
            }
        }
        close(cursor);
        return songs;
    }

    private static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] args) {
        try {
            // No sort order is passed, so rows come in the provider's order.
            return context.getContentResolver().query(uri, projection, selection, args, null);
        } catch (SecurityException e) {
            // No storage permission yet: the pages reload once it is granted
            return null;
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) cursor.close();
    }

    private static SharedPreferences favorites(Context context) {
        return context.getSharedPreferences("favorites", Context.MODE_PRIVATE);
    }

    private static SharedPreferences history(Context context) {
        return context.getSharedPreferences("history", Context.MODE_PRIVATE);
    }
}
