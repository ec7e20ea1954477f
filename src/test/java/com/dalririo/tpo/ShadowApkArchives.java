/*
 * Makes the package manager's archive reader report an APK's signer the way a device would. The
 * base shadow first parses the package without signatures. A verifying JarFile then reads every
 * content entry, and the signer chain those entries share becomes the package's single signature.
 * Archives whose entries lack a signer or have different signers come back without signatures, and
 * any read failure gives null.
 */
package com.dalririo.tpo;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The device's reading of an APK's signers, which Robolectric cannot do (its archive parser needs the platform's
 * native zip code): Robolectric's own parser reads the package, and the JVM's JarFile verifies the APK's JAR
 * signature, every entry against it (the JVM accepts SHA-256 signatures only). An APK with an unsigned entry or
 * entries signed differently gets no signatures; a tampered one is not read at all.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowApkArchives extends ShadowApplicationPackageManager {

    /**
     * Returns null when the base parser finds no package or verification fails; otherwise it
     * returns the base result, with signatures set only when every content entry has the same
     * signer chain.
     */
    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String path, int flags) {
        // The signature flag is masked off for the base call so that it only parses the package;
        // this method adds the signatures below.
        PackageInfo info = super.getPackageArchiveInfo(path, flags & ~PackageManager.GET_SIGNATURES);
        if (info == null || (flags & PackageManager.GET_SIGNATURES) == 0) {
            return info;
        }
        try (JarFile jar = new JarFile(path, true)) {
            Certificate[] signers = null;
            byte[] buffer = new byte[8192];
            for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                JarEntry entry = entries.nextElement();
                // META-INF holds the signature files themselves and directories carry no data, so
                // neither is checked.
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                try (InputStream in = jar.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // reading to the end checks the entry's digest
                    }
                }
                // The certificates are known only after the full read above; null means this entry
                // is unsigned.
                Certificate[] certificates = entry.getCertificates();
                if (certificates == null || (signers != null && !Arrays.equals(signers, certificates))) {
                    return info;
                }
                signers = certificates;
            }
            if (signers != null) {
                // Only the first certificate of the chain becomes the single Signature; signers
                // stays null when the archive has no content entries.
                info.signatures = new Signature[]{new Signature(signers[0].getEncoded())};
            }
        } catch (Exception e) {
            // A digest mismatch or an unreadable archive ends here, so the package is reported as
            // unreadable rather than unsigned.
            return null;
        }
        return info;
    }
}
