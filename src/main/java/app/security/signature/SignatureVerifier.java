/*
 * Decides whether an Android package is trusted by comparing its signing certificates against a
 * fixed set of trusted certificates. The Builder gathers that set from explicit certificates and
 * from the signers of named installed packages, and build freezes it into an array. verifyPackage,
 * or checkCallingPackage for the current binder caller, loads the package's certificates. It
 * returns quietly when any of them equals a trusted certificate or verifies under a trusted public
 * key, and throws SecurityException otherwise.
 */
package app.security.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Build;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名验证器
 */
public class SignatureVerifier {

    private static final Logger LOG = LoggerFactory.getLogger("ST-Util");
    private final PackageManager packageManager;
    private final Certificate[] trustedCertificates;
    /**
     * Grows as packages pass verification; because add returns false on a repeat, each package's
     * acceptance is logged only once.
     */
    private final Set trustedPackages = Collections.synchronizedSet(new HashSet());
    private final CertificateFactory certificateFactory;

    public SignatureVerifier(PackageManager packageManager, Certificate[] certificates, CertificateFactory certificateFactory) {
        this.packageManager = packageManager;
        this.trustedCertificates = certificates;
        this.certificateFactory = certificateFactory;
    }

    /**
     * On API 28 and later, a single signer uses the signing history, which includes earlier
     * rotated certificates, while several signers use the current content signers; older releases
     * use the legacy signatures field. Each signature's bytes are parsed with the supplied
     * factory, and one unparsable entry fails the whole call.
     */
    private static Certificate[] loadSignatures(PackageManager manager, CertificateFactory certificateFactory, String packageName) throws PackageManager.NameNotFoundException, CertificateException {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            signatures = info.signingInfo.getSigningCertificateHistory();
            if (info.signingInfo.hasMultipleSigners()) {
                signatures = info.signingInfo.getApkContentsSigners();
            }
        } else {
            signatures = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        }
        List<Certificate> certificateList = new ArrayList<>();
        for (Signature signature : signatures) {
            certificateList.add(certificateFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray())));
        }
        return certificateList.toArray(new Certificate[0]);
    }

    /**
     * 检查呼叫者
     */
    public void checkCallingPackage() {
        // Only meaningful while an incoming binder call is being served; the name found for that
        // uid then goes through the same checks as verifyPackage.
        int callingUid = Binder.getCallingUid();
        String callingPackage = packageManager.getNameForUid(callingUid);
        verifyPackage(callingPackage);
    }

    public boolean isTrustedCertificate(Certificate certificate) {
        for (Certificate trustedCertificate : trustedCertificates) {
            // Equality is tried first; otherwise the certificate counts as trusted when its
            // signature verifies with the trusted certificate's public key, so a certificate
            // issued by a trusted one also passes.
            if (certificate.equals(trustedCertificate)) {
                return true;
            }
            try {
                certificate.verify(trustedCertificate.getPublicKey());
                return true;
            } catch (GeneralSecurityException ignore) {
            }
        }
        return false;
    }

    /**
     * 验证包名
     *
     * @param packageName 包名
     */
    public void verifyPackage(String packageName) {
        Certificate[] certificates;
        try {
            // Lookup and parsing failures become SecurityException, so callers see one exception
            // type for every rejection.
            certificates = loadSignatures(packageManager, certificateFactory, packageName);
        } catch (CertificateException | PackageManager.NameNotFoundException e) {
            throw new SecurityException("Unable to obtain package signer: " + packageName, e);
        }
        for (Certificate certificate : certificates) {
            // The first trusted certificate ends the check; a package with no certificates at all
            // falls through to the exception.
            if (isTrustedCertificate(certificate)) {
                if (trustedPackages.add(packageName)) {
                    if (certificate instanceof X509Certificate) {
                        X500Principal subjectX500Principal = ((X509Certificate) certificate).getSubjectX500Principal();
                        LOG.info("trust '{}' with certificate '{}'", packageName, subjectX500Principal.getName());
                    }
                }
                return;
            }
        }
        throw new SecurityException(packageName + " is not trusted");
    }

    public static class Builder {
        private final PackageManager packageManager;
        private final AssetManager assetManager;
        private final CertificateFactory x509Factory;
        private final ArrayList certificateList = new ArrayList();

        public Builder(Context context) throws CertificateException {
            this.packageManager = context.getPackageManager();
            this.assetManager = context.getAssets();
            // getInstance throws CertificateException when no X.509 provider is available, which
            // fails construction.
            this.x509Factory = CertificateFactory.getInstance("X.509");
        }

        public Builder addCertificate(Certificate certificate) {
            // Null certificates are dropped, so arrays built by this builder hold no null entries.
            if (certificate != null) {
                this.certificateList.add(certificate);
            }
            return this;
        }

        public Builder addPackage(String packageName) {
            try {
                // A missing package or unreadable signature is only logged, so the builder keeps
                // going and may end up trusting fewer certificates, or none.
                Certificate[] certificates = SignatureVerifier.loadSignatures(this.packageManager, this.x509Factory, packageName);
                for (Certificate certificate : certificates) {
                    addCertificate(certificate);
                }
            } catch (PackageManager.NameNotFoundException e) {
                LOG.warn("Package {} not found - {}", packageName, e.getMessage());
            } catch (CertificateException e) {
                LOG.warn("Package {} get signature failed - {}", packageName, e.getMessage());
            }
            return this;
        }

        public SignatureVerifier build() {
            // toArray copies the list, so certificates added after build do not reach an existing
            // verifier.
            return new SignatureVerifier(this.packageManager, (Certificate[]) this.certificateList.toArray(new Certificate[0]), this.x509Factory);
        }
    }
}
