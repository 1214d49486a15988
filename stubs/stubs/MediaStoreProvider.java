/*
 * Stand-in for the system's media store (authority "media"), which Robolectric does not have. It
 * answers the transfer client's MediaStore queries (audio with is_music, video, images) and deletes
 * by _data from the media files that really lie under external storage, found by their extension
 * each time it is asked, so it needs no scan to see new, renamed or removed files. A Uri that ends
 * with a row's id names that row alone, and its file can be opened (as the camera app writes to
 * EXTRA_OUTPUT). scan_file (what MediaScannerConnection and the conversion of file Uris call)
 * answers the row Uri of any file, under files for one that is not media. Tests register it in the
 * host's place with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {
    static final List<String> AUDIO = Arrays.asList("mp3", "wav", "ogg", "m4a", "flac", "aac");
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "webm");
    static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    static final List<String> FILES = Arrays.asList();
    static final String[] COLUMNS = {"_id", "_data", "_display_name", "_size", "duration", "is_music"};
    static final Pattern EQUALS = Pattern.compile("(\\w+)\\s*=\\s*(\\?|\\S+)");

    @Override
    public boolean onCreate() {
        return true;
    }

    /** audio, video, images or (any) files, from a content://media/external/<kind>/... Uri */
    static List<String> kind(Uri uri) {
        String kind = uri.getPathSegments().get(1);
        return kind.equals("audio") ? AUDIO : kind.equals("video") ? VIDEO : kind.equals("file") ? FILES : IMAGES;
    }

    static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    static void walk(File dir, List<String> kind, List<File> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) walk(f, kind, out);
            else if (kind == FILES || kind.contains(extension(f))) out.add(f);
        }
    }

    /**
     * The rows of one kind (only the row whose id ends the Uri, if one does) that match a selection
     * made of "column = value" or "column=?" terms.
     */
    List<Object[]> rows(Uri uri, String selection, String[] args) {
        List<File> files = new ArrayList<>();
        List<String> kind = kind(uri);
        walk(Environment.getExternalStorageDirectory(), kind, files);
        List<Object[]> rows = new ArrayList<>();
        String id = uri.getLastPathSegment();
        for (File f : files) {
            Object[] row = {f.getAbsolutePath().hashCode() & 0x7fffffff, f.getAbsolutePath(), f.getName(), f.length(),
                    PlayerPort.duration(f), kind == AUDIO ? 1 : 0};
            boolean match = !id.matches("\\d+") || id.equals(String.valueOf(row[0]));
            Matcher m = EQUALS.matcher(selection == null ? "" : selection);
            for (int arg = 0; m.find(); ) {
                String want = m.group(2).equals("?") ? args[arg++] : m.group(2);
                match &= String.valueOf(row[Arrays.asList(COLUMNS).indexOf(m.group(1))]).equals(want);
            }
            if (match) rows.add(row);
        }
        return rows;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows(uri, selection, args)) {
            Object[] out = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) out[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
            cursor.addRow(out);
        }
        return cursor;
    }

    /** Deletes the matching media files, as the media store does with its rows' files. */
    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<Object[]> rows = rows(uri, selection, args);
        for (Object[] row : rows) new File((String) row[1]).delete();
        return rows.size();
    }

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        Bundle out = new Bundle();
        if (!method.equals("scan_file")) return out;
        File file = new File(path);
        List<String> kind = AUDIO.contains(extension(file)) ? AUDIO : VIDEO.contains(extension(file)) ? VIDEO
                : IMAGES.contains(extension(file)) ? IMAGES : FILES;
        Uri base = kind == AUDIO ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                : kind == VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : kind == IMAGES ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
        if (file.isFile())
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(base, path.hashCode() & 0x7fffffff));
        return out;
    }

    /** Opens the file of the row the Uri names. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<Object[]> rows = rows(uri, null, null);
        if (rows.isEmpty()) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File((String) rows.get(0)[1]), ParcelFileDescriptor.parseMode(mode));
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
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
