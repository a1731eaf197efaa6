/*
 * Serves a directory tree under a folder chosen by the subclass, through content-provider calls.
 * onCreate stores that root from getRootDirectory. query and openFile then map the URI path onto
 * the root with resolveFile, which rejects any target whose canonical path lies outside it. query
 * lists the direct children of one directory, newest first, as six string columns in a
 * FileListCursor; a selection containing "isDir=true" keeps only directories and one containing
 * "isDir=false" keeps only files. openFile gives read-only descriptors for plain files and passes
 * everything else to the base provider.
 */
package app.files.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class FileContentProvider extends BaseContentProvider {
    /**
     * Column order here must match the order in which queryDirectory adds values to each row.
     */
    private static final String[] columnNames = {"name", "isDir", "size", "path", "lastModify", "relativePath"};
    private static final String[] directoryFilters = {"isDir=true", "isDir=false"};
    private File rootDirectory;

    // filter: 1 = all entries, 2 = directories only, 3 = files only
    private FileListCursor queryDirectory(File directory, int filter) {
        // A null file from resolveFile (a path outside the root), a missing path or a plain file
        // each yield an empty cursor rather than an error.
        if (directory == null || !directory.exists() || !directory.isDirectory()) {
            return new FileListCursor(new ArrayList<>(), columnNames);
        }

        // listFiles returns null on an I/O error or when access is denied, and that case is
        // treated like an empty directory.
        File[] files = directory.listFiles();
        if (files == null || files.length <= 0) {
            return new FileListCursor(new ArrayList<>(), columnNames);
        }

        List<File> fileList = Arrays.asList(files);
        // Newest entries come first: for stamps 2000 and 1000, compareLastModified sees diff 1000
        // > 0 and returns -1, so the 2000 entry sorts ahead.
        Collections.sort(fileList, (f1, f2) -> compareLastModified(f1, f2));
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        for (int i = 0; i < fileList.size(); i++) {
            File file = fileList.get(i);
            if (filter == 3 && file.isDirectory()) {
                continue;
            }
            if (filter == 2 && file.isFile()) {
                continue;
            }
            ArrayList<String> row = new ArrayList<>();
            row.add(file.getName());
            row.add(String.valueOf(file.isDirectory()));
            row.add(String.valueOf(file.length()));
            row.add(file.getAbsolutePath());
            row.add(String.valueOf(file.lastModified()));
            row.add(getRelativePath(file.getAbsolutePath()));
            rows.add(row);
        }
        return new FileListCursor(rows, columnNames);
    }

    private String getRelativePath(String path) {
        // Strips the root's absolute path plus one separator character, so a root of /r and a
        // child /r/a/b.txt give a/b.txt.
        return path.substring(rootDirectory.getAbsolutePath().length() + 1);
    }

    private static int compareLastModified(File f1, File f2) {
        int result;
        long diff = f1.lastModified() - f2.lastModified();
        if (diff > 0) {
            result = -1;
        } else if (diff == 0) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    private File resolveFile(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return rootDirectory;
        }
        // Building the path relative to the root does not stop .. segments or symbolic links from
        // escaping it, which is why isInsideRoot compares canonical paths.
        File file = new File(rootDirectory, path);
        return isInsideRoot(file) ? file : null;
    }

    private boolean isInsideRoot(File file) {
        try {
            String rootPath = rootDirectory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator keeps a sibling such as /r2 from matching a root of /r.
            String prefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
            return filePath.equals(rootPath) || filePath.startsWith(prefix);
        } catch (IOException e) {
            // A canonical path that cannot be computed counts as outside the root.
            return false;
        }
    }

    public abstract File getRootDirectory();

    @Override
    public boolean onCreate() {
        // Must run before any query or openFile, because resolveFile and getRelativePath both read
        // rootDirectory.
        rootDirectory = this.getRootDirectory();
        return super.onCreate();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = resolveFile(uri);
        if (file != null && file.exists() && file.isFile()) {
            // The mode argument is not consulted, so files inside the root open read-only whatever
            // mode is requested.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        return super.openFile(uri, mode);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = resolveFile(uri);
        int filter = 1;
        if (!TextUtils.isEmpty(selection)) {
            // The directories-only test comes first, so a selection that contains both substrings
            // gives filter 2.
            if (selection.trim().contains(directoryFilters[0])) {
                filter = 2;
            } else if (selection.trim().contains(directoryFilters[1])) {
                filter = 3;
            }
        }
        return queryDirectory(file, filter);
    }
}
