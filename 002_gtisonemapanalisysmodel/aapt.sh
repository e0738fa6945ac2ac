#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) in the module folder, after
# maven-dependency-plugin has copied the AARs to target/aar (main) and target/aar-test (test).
# 1. Unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class path by
#    extracting them into target/classes or target/test-classes.
# 2. Runs aapt once: R.java for the app and for each library package that has an R class
#    (--extra-packages, all with the same ids), and target/resources.ap_, the resource APK with the
#    app's and the libraries' assets, that Robolectric loads
#    (src/test/resources/com/android/tools/test_config.properties).
set -eu
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of *.aar, $2: class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
}
unpack target/aar target/classes
unpack target/aar-test target/test-classes

LIB_RES=$(for d in target/aar/*/res; do if [ -d "$d" ]; then printf ' -S %s' "$d"; fi; done)
# The libraries' assets (the Bootstrap icon fonts) go into the APK beside the app's.
LIB_ASSETS=$(for d in target/aar/*/assets; do if [ -n "$(ls -A "$d" 2>/dev/null)" ]; then printf ' -A %s' "$d"; fi; done)
# Packages of the libraries that have an R class (non-empty R.txt).
LIB_PKGS=$(for d in target/aar/*/; do
  if [ -s "$d/R.txt" ]; then sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"; fi
done | sort -u | paste -sd: -)
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -S src/main/res $LIB_RES \
  -A src/main/assets $LIB_ASSETS \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$LIB_PKGS" \
  -J target/generated-sources/r \
  -F target/resources.ap_
