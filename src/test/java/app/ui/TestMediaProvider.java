package app.ui;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test-only MediaStore for the "media" authority, which Robolectric does not serve: it holds the
 * rows tests add or the app inserts, answers queries with them (sorted by "column desc"), and
 * opens each row's _data file.
 */
public class TestMediaProvider extends ContentProvider {

    public final List<ContentValues> rows = new ArrayList<>();

    public static TestMediaProvider register() {
        // Registering under the "media" authority routes resolver calls on MediaStore uris to this
        // instance.
        return Robolectric.buildContentProvider(TestMediaProvider.class).create("media").get();
    }

    /** Adds an image file as the app's gallery would list it. */
    public Uri add(File file, long dateModified) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        v.put(MediaStore.Images.Media.TITLE, file.getName());
        v.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
        v.put(MediaStore.Images.Media.DATE_ADDED, dateModified);
        // DATE_TAKEN is in milliseconds while the other dates are seconds: 1700 becomes 1700000.
        v.put(MediaStore.Images.Media.DATE_TAKEN, dateModified * 1000);
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> list = new ArrayList<>(rows);
        if (sortOrder != null) {
            // The column is the first word of the sort order: "date_modified DESC" sorts by
            // date_modified, newest first. Every row must hold that column as a number, or
            // unboxing throws.
            final String column = sortOrder.trim().split("\\s+")[0];
            final boolean desc = sortOrder.toLowerCase().contains(" desc");
            Collections.sort(list, (a, b) -> {
                int c = Long.compare(a.getAsLong(column), b.getAsLong(column));
                return desc ? -c : c;
            });
        }
        // Only an item uri carries an id: .../external/images/media/5 has four path segments and
        // selects row 5, while the three-segment table uri lists every row. selection and args are
        // not applied.
        long id = uri.getPathSegments().size() > 3 ? ContentUris.parseId(uri) : -1;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues v : list) {
            if (id >= 0 && v.getAsLong(MediaStore.Images.Media._ID) != id) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Columns the row lacks come out null.
                row[i] = v.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues v = new ContentValues(values);
        // Ids run 1, 2, 3 in insertion order and stay unique, since delete never removes a row.
        long id = rows.size() + 1;
        v.put(MediaStore.Images.Media._ID, id);
        if (!v.containsKey(MediaStore.Images.Media.DATA)) {
            v.put(MediaStore.Images.Media.DATA, new File(getContext().getCacheDir(), "media_" + id).getAbsolutePath());
        }
        if (!v.containsKey(MediaStore.Images.Media.DATE_MODIFIED)) {
            v.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        }
        rows.add(v);
        Uri result = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    /** The row behind a content uri of this provider. */
    public ContentValues row(Uri uri) {
        long id = ContentUris.parseId(uri);
        for (ContentValues v : rows) {
            if (v.getAsLong(MediaStore.Images.Media._ID) == id) {
                return v;
            }
        }
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ContentValues v = row(uri);
        if (v == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // MODE_CREATE lets the app write to a row whose file does not exist yet.
        return ParcelFileDescriptor.open(new File(v.getAsString(MediaStore.Images.Media.DATA)),
                ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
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
