/*
 * Fake media store for the Robolectric tests: rows live in the static TABLES map under their uri
 * path, and query serves them in insertion order, ignoring sortOrder. Tests fill it with add()
 * before starting the app and empty it between tests; every write method does nothing.
 */
package com.dallavan.musicplayer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The media store: rows by uri path; "column=?" and "column LIKE ?" (a trailing %) filter
public class MediaProvider extends ContentProvider {
    /**
     * Keyed by uri path without the authority, such as /external/audio/media; each row maps column
     * names to values.
     */
    static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

    /**
     * Arguments alternate column name and value, so ("_id", 5L, "name", "Mix") makes one row of
     * two columns; the pairs must be complete.
     */
    static void add(String path, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        if (!TABLES.containsKey(path)) TABLES.put(path, new ArrayList<Map<String, Object>>());
        TABLES.get(path).add(row);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<Map<String, Object>> rows = TABLES.get(uri.getPath());
        // A path never added gives an empty cursor.
        for (Map<String, Object> row : rows == null ? new ArrayList<Map<String, Object>>() : rows) {
            // The column is the text before the first space or =, so "_data LIKE ?" reads _data
            // and "album_id=?" reads album_id; a column the row lacks becomes the text null.
            String value = selection == null ? null : String.valueOf(row.get(selection.split("[ =]")[0]));
            // LIKE removes every % and tests the prefix, so /sdcard/jazz/% keeps paths starting
            // /sdcard/jazz/; otherwise the value must equal the argument as text.
            if (selection == null || (selection.contains("LIKE") ? value.startsWith(args[0].replace("%", "")) : value.equals(args[0]))) {
                Object[] values = new Object[projection.length];
                // Columns a row lacks come back as null in the cursor.
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
