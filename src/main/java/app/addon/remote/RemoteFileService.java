/*
 * Serves the remote file interface directly on the local file system. openFile turns a path and
 * mode into a ParcelFileDescriptor. queryFileInfo answers an exists or isDirectory question as
 * JSON text with one key. moveFile copies the bytes to the destination and then deletes the
 * source. Every failure reaches the caller as a RemoteException with a short message.
 */
package app.addon.remote;

import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteFileService extends RemoteFile.RemoteFileStub {
    /**
     * For key exists and a present file the result is {"exists":"true"}, where the value is a
     * string, not a JSON boolean.
     */
    private String buildJsonResult(String key, String value) throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put(key, value);
        return ret.toString();
    }

    @Override
    public ParcelFileDescriptor openFile(String path, int mode) throws RemoteException {
        if (TextUtils.isEmpty(path)) {
            throw new RemoteException("Path is empty");
        }

        File file = new File(path);
        try {
            // mode takes the ParcelFileDescriptor MODE_ flags as the caller sent them; a missing
            // file, or one that cannot be opened in that mode, ends in the same File not exist
            // message.
            return ParcelFileDescriptor.open(file, mode);
        } catch (FileNotFoundException e) {
            throw new RemoteException("File not exist");
        }
    }

    @Override
    public String queryFileInfo(String path, String key) throws RemoteException {
        File file = new File(path);
        try {
            // Only the two keys below are known; any other key falls through to a null result.
            switch (key) {
                case "isDirectory": {
                    return buildJsonResult(key, String.valueOf(file.isDirectory()));
                }
                case "exists":
                    return buildJsonResult(key, String.valueOf(file.exists()));
            }
        } catch (JSONException e) {
            throw new RemoteException("Create <" + key + "> return value error");
        }

        return null;
    }

    @Override
    public boolean moveFile(String src, String dest) throws RemoteException {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(dest)) {
            throw new RemoteException("Src or dest path is empty");
        }

        File srcFile = new File(src);
        if (!srcFile.exists()) {
            throw new RemoteException("Src file does not exist");
        }

        File destFile = new File(dest);
        // Missing parent folders are created first, and the result of mkdirs is not checked, so a
        // failure surfaces as an IOException from createNewFile below.
        File destDir = destFile.getParentFile();
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        try {
            // A file moved onto itself is already in place.
            if (srcFile.getCanonicalFile().equals(destFile.getCanonicalFile())) {
                return true;
            }
            // An existing destination is replaced by deleting it and creating it anew;
            // createNewFile returning false means the delete did not take effect or another file
            // appeared in between.
            if (destFile.exists()) {
                destFile.delete();
            }
            if (!destFile.createNewFile()) {
                throw new RemoteException("Failed to create dest file");
            }
            // The bytes are copied in 4 KiB chunks, and both streams are closed before the source
            // is deleted.
            try (InputStream inputStream = new FileInputStream(srcFile);
                 OutputStream outputStream = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024 * 4];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }

            // If the source cannot be deleted, the copy stays at the destination while the call
            // still fails.
            if (!srcFile.delete()) {
                throw new RemoteException("Failed to delete src file");
            }

            return true;
        } catch (IOException e) {
            // Any I/O error ends in this one message, including a failure while resolving the
            // canonical paths.
            throw new RemoteException("Failed to rename file");
        }
    }
}
