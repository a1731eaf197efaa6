/*
 * fromPackage loads one PackageInfo with components, permissions and signatures, and each getter
 * formats a piece of it on demand. Nothing formatted is cached, so repeated calls query the
 * package manager or the file system again. The private lines helpers turn arrays into lines. They
 * treat a null array, which the package manager gives for an empty list, as no lines.
 */
package com.allarex.pksafety.detailview;

import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import com.allarex.pksafety.utils.PackageUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.util.Date;

/**
 * What the package detail shows of one installed package, read from the package manager. The
 * component lists and the certificate are HTML, one entry a line; dangerous permissions are red.
 * The libraries are plain text.
 */
class AppDetailInfo {
    private final Context context;
    private final PackageInfo info;
    /**
     * True when PackageUtils.getPackageType returned 2 for the package at load time. It is not
     * rechecked later.
     */
    private final boolean playStoreApp;

    private AppDetailInfo(Context context, PackageInfo info, boolean playStoreApp) {
        this.context = context;
        this.info = info;
        this.playStoreApp = playStoreApp;
    }

    /** Throws NameNotFoundException when the package is not installed. */
    static AppDetailInfo fromPackage(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Without these flags, the component, permission and signature fields of PackageInfo stay
        // null, and the getters would show empty text.
        PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                | PackageManager.GET_PERMISSIONS | PackageManager.GET_SIGNATURES);
        return new AppDetailInfo(context, info, PackageUtils.getPackageType(packageManager, packageName) == 2);
    }

    /**
     * Each name ends with a line-break tag, so activities a and b give a<br/>b<br/>. A null or
     * empty array gives the empty string.
     */
    private static String lines(ComponentInfo[] components) {
        StringBuilder html = new StringBuilder();
        if (components != null) {
            for (ComponentInfo component : components) {
                html.append(component.name).append("<br/>");
            }
        }
        return html.toString();
    }

    /**
     * Plain-text form: each name ends with a newline, so non-empty text always ends with one.
     */
    private static String lines(String[] names) {
        StringBuilder text = new StringBuilder();
        if (names != null) {
            for (String name : names) {
                text.append(name).append('\n');
            }
        }
        return text.toString();
    }

    /**
     * Formatted from the millisecond install time in the device's default locale and time zone.
     */
    String getInstalledOn() {
        return DateFormat.getDateTimeInstance().format(new Date(info.firstInstallTime));
    }

    String getUpdatedOn() {
        return DateFormat.getDateTimeInstance().format(new Date(info.lastUpdateTime));
    }

    String getVersionName() {
        return info.versionName;
    }

    int getVersionCode() {
        return info.versionCode;
    }

    int getTargetSdk() {
        return info.applicationInfo.targetSdkVersion;
    }

    boolean getPlayStoreApp() {
        return playStoreApp;
    }

    String getPackageName() {
        return info.packageName;
    }

    String getPackagePath() {
        return info.applicationInfo.sourceDir;
    }

    /**
     * One line per requested permission, in request order. A package that requests none gives the
     * empty string.
     */
    String getPermissions() {
        StringBuilder html = new StringBuilder();
        if (info.requestedPermissions != null) {
            for (String permission : info.requestedPermissions) {
                html.append(isDangerous(permission) ? "<font color=\"#D32F2F\">" + permission + "</font>" : permission)
                        .append("<br/>");
            }
        }
        return html.toString();
    }

    /**
     * Masking drops the flag bits above the base level, so a dangerous permission that also
     * carries flags still matches. A permission that no installed package defines throws
     * NameNotFoundException and counts as not dangerous, so it stays uncoloured.
     */
    private boolean isDangerous(String permission) {
        try {
            return (context.getPackageManager().getPermissionInfo(permission, 0).protectionLevel
                    & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    String getActivities() {
        return lines(info.activities);
    }

    String getServices() {
        return lines(info.services);
    }

    String getReceivers() {
        return lines(info.receivers);
    }

    String getProviders() {
        return lines(info.providers);
    }

    /** The native libraries that the package ships. */
    String getLibraries() {
        // File.list returns null when the directory is missing or unreadable, and lines turns that
        // into the empty string.
        String directory = info.applicationInfo.nativeLibraryDir;
        return directory == null ? "" : lines(new File(directory).list());
    }

    /** The shared libraries that the package links against. */
    String getSharedLibraries() {
        return lines(info.applicationInfo.sharedLibraryFiles);
    }

    /** Subject, issuer and validity of the signing certificate, when it parses, and its SHA-256. */
    String getCertificate() {
        // With no signatures there is no certificate and no hash, so the result is empty.
        if (info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        StringBuilder html = new StringBuilder();
        try {
            // Only the first signature is parsed for the header lines.
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(info.signatures[0].toByteArray()));
            // Validity shows dates only, without times.
            DateFormat format = DateFormat.getDateInstance();
            html.append("<b>Subject:</b> ").append(certificate.getSubjectX500Principal().getName())
                    .append("<br/><b>Issuer:</b> ").append(certificate.getIssuerX500Principal().getName())
                    .append("<br/><b>Valid:</b> ").append(format.format(certificate.getNotBefore()))
                    .append(" - ").append(format.format(certificate.getNotAfter())).append("<br/>");
        } catch (Exception e) {
        }
        // This line is also reached after a failed parse, leaving the hash as the only line.
        return html.append("<b>SHA-256:</b> ").append(PackageUtils.getCertificateHash(info.signatures)).toString();
    }
}
