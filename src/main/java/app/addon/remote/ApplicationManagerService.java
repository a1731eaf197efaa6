/*
 * Implements the three system-manager binder calls on top of the Knox ApplicationPolicy and turns
 * each outcome into an int status. installApplication and uninstallApplication return 0 when the
 * policy reports success, 1 when it reports failure and -2 when the caller lacks the Knox
 * permission. installApkFromUri first copies the content behind a Uri into an apk folder under the
 * app cache. It then hands the copy's absolute path to installApplication, reports 2 for a
 * successful install and -4 when the copy failed.
 */
package app.addon.remote;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationManagerService extends SystemManager.SystemManagerStub {
    private static final Logger LOG = LoggerFactory.getLogger("ST-AddOn");

    private final Context context;

    public ApplicationManagerService(Context context) {
        this.context = context;
    }

    @Override
    public int installApplication(String path, boolean installOnSDCard) {
        // The policy is fetched on every call; nothing is kept between calls.
        final ApplicationPolicy applicationPolicy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();

        try {
            boolean installed = applicationPolicy.installApplication(path, installOnSDCard);
            if (installed) {
                LOG.debug("Install success <{}>", path);
                return 0;
            } else {
                LOG.warn("Install failed <{}>", path);
                return 1;
            }
        } catch (SecurityException e) {
            LOG.warn("SecurityException:", e);
            // -2 marks a missing Knox permission, apart from a plain failure (1); other runtime
            // exceptions are not caught and leave the method.
            return -2;
        }
    }

    @Override
    public int uninstallApplication(String pkgName, boolean keepDataAndCache) {
        final ApplicationPolicy applicationPolicy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();

        try {
            boolean uninstalled = applicationPolicy.uninstallApplication(pkgName, keepDataAndCache);
            if (uninstalled) {
                LOG.debug("Uninstall {} success", pkgName);
                return 0;
            } else {
                LOG.warn("Uninstall {} failed", pkgName);
                return 1;
            }
        } catch (SecurityException e) {
            LOG.warn("SecurityException:", e);
            return -2;
        }
    }

    @Override
    public int installApkFromUri(Uri uri) {
        LOG.debug("uri:{}", uri);
        String path = null;
        try {
            // The apk folder is created on demand, and the result of mkdir is ignored, so a
            // failure shows up later as an IOException from the FileOutputStream.
            File apkDir = new File(context.getCacheDir(), "apk");
            if (!apkDir.exists()) {
                apkDir.mkdir();
            }
            String uriStr = uri.toString();
            File downloadedFile = new File(apkDir, uriStr.substring(uriStr.lastIndexOf("/")));
            // Both streams close when this block ends, before the path is recorded, so
            // installation only starts on a fully written copy.
            try (FileOutputStream fos = new FileOutputStream(downloadedFile);
                 InputStream is = context.getContentResolver().openInputStream(uri)) {
                byte[] buffer = new byte[1024];
                int count;
                while ((count = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
            }
            // path stays null when any copy step threw, and the check below maps that to -4.
            path = downloadedFile.getAbsolutePath();
        } catch (IOException e) {
            LOG.warn("Failed to open apk file - {}", e.getMessage());
        }

        if (!TextUtils.isEmpty(path)) {
            int result = installApplication(path, false);
            // A successful install from a Uri reports 2 rather than 0, while 1 and -2 from
            // installApplication pass through unchanged.
            if (result == 0) {
                result = 2;
            }
            return result;
        }

        return -4;
    }
}
