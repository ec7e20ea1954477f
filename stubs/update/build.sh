#!/bin/sh
# Builds the update package the stand-in backend offers (stubs/data/files/update.apk): a manifest-only package
# of the app's name and the version in stubs/data/branch.json, JAR-signed (SHA-256) with release.jks, the key the
# tests give the installed app (store and key password "android", alias "release"). Needs aapt and the JDK.
set -e
cd "$(dirname "$0")"
aapt package -f -M AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk -F /tmp/update-unsigned.apk
jarsigner -keystore release.jks -storepass android -keypass android -digestalg SHA-256 -sigalg SHA256withRSA \
    -signedjar ../data/files/update.apk /tmp/update-unsigned.apk release
rm -f /tmp/update-unsigned.apk
