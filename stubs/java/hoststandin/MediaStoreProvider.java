// Stand-in for the device's media store (the "media" content provider Robolectric lacks): answers
// MediaStore.Images.Media queries from the image files under the external storage, skipping hidden
// folders and folders with a .nomedia file. The host (tests, start example) registers it; the app
// never does. Selection: one "column =?" test; sort order: one column, optionally DESC.
package hoststandin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.BUCKET_DISPLAY_NAME,
            Media.BUCKET_ID, Media.DATE_ADDED, Media.DATE_MODIFIED, Media.MIME_TYPE, Media.SIZE};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (uri.getPath() != null && uri.getPath().contains("/images/")) {
            walk(Environment.getExternalStorageDirectory(), rows);
        }
        if (selection != null) {
            String column = selection.substring(0, selection.indexOf('=')).trim();
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (!String.valueOf(rows.get(i).get(column)).equals(selectionArgs[0])) rows.remove(i);
            }
        }
        if (sortOrder != null) {
            final String[] order = sortOrder.trim().split("\\s+");
            final int sign = order.length > 1 && order[1].equalsIgnoreCase("DESC") ? -1 : 1;
            Collections.sort(rows, new Comparator<Map<String, Object>>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    int c = ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0]));
                    return c != 0 ? sign * c : ((String) a.get(Media.DATA)).compareTo((String) b.get(Media.DATA));
                }
            });
        }
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns, rows.size());
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    private static void walk(File dir, List<Map<String, Object>> rows) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) return;
        for (File f : files) {
            String name = f.getName(), ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, rows);
            } else if (ext.matches("jpe?g|png|gif|webp|bmp")) {
                Map<String, Object> row = new HashMap<>();
                row.put(Media._ID, (long) f.getPath().hashCode() & 0xffffffffL);
                row.put(Media.DATA, f.getAbsolutePath());
                row.put(Media.DISPLAY_NAME, name);
                row.put(Media.BUCKET_DISPLAY_NAME, dir.getName());
                row.put(Media.BUCKET_ID, (long) dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                row.put(Media.DATE_ADDED, f.lastModified() / 1000);
                row.put(Media.DATE_MODIFIED, f.lastModified() / 1000);
                row.put(Media.MIME_TYPE, "image/" + (ext.equals("jpg") ? "jpeg" : ext));
                row.put(Media.SIZE, f.length());
                rows.add(row);
            }
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
