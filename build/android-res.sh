#!/usr/bin/env bash
# Android glue for a plain-Maven build (run by exec-maven-plugin at generate-sources).
#
#   android-res.sh <project.basedir> <project.build.directory>
#
# Expects maven-dependency-plugin:copy-dependencies to have put the AARs in
#   <build>/aar/main/*.aar   (compile scope: the app's libraries)
#   <build>/aar/test/*.aar   (test scope: e.g. androidx.test:monitor pulled in by Robolectric)
# and then:
#   1. explodes every AAR into <build>/aar/<scope>/<name>/
#   2. extracts classes.jar (+ libs/*.jar) of main AARs into <build>/classes and of test AARs
#      into <build>/test-classes, so they are on javac's and surefire's class paths
#   3. runs aapt over src/main/res + every AAR's res/ and writes
#        <build>/generated-sources/r/**/R.java  (app package + every library package that has an R.txt)
#        <build>/resources.ap_                  (compiled resources + binary manifest, for Robolectric)
set -euo pipefail

BASE=${1:?project.basedir}
OUT=${2:?project.build.directory}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASE/src/main/AndroidManifest.xml"
APP_RES="$BASE/src/main/res"
APP_ASSETS="$BASE/src/main/assets"
GEN="$OUT/generated-sources/r"
TMP_R="$OUT/aapt-r"
APK="$OUT/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "android-res.sh: '$AAPT' not found: apt-get install aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "android-res.sh: 'unzip' not found: apt-get install unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-res.sh: $FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

# 1 + 2: explode AARs, put their classes on the class path
explode() { # <dir with *.aar> <classes destination>
  local dir=$1 dest=$2 aar d j
  mkdir -p "$dest"
  shopt -s nullglob
  for aar in "$dir"/*.aar; do
    d="${aar%.aar}"
    if [ ! -f "$d/.exploded" ] || [ "$aar" -nt "$d/.exploded" ]; then
      rm -rf "$d" && mkdir -p "$d"
      unzip -q -o "$aar" -d "$d"
      touch "$d/.exploded"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
    done
  done
  shopt -u nullglob
}
explode "$OUT/aar/main" "$OUT/classes"
explode "$OUT/aar/test" "$OUT/test-classes"

# 3: resources. App res first: with aapt, the first -S wins over later ones.
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
S_ARGS=(-S "$APP_RES")
PKGS=()
for d in "$OUT"/aar/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
  fi
  # A library needs its own R class only if its R.txt lists something.
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [[ " ${PKGS[*]-} " != *" $p "* ]]; then
      PKGS+=("$p")
    fi
  fi
done
A_ARGS=()
[ -d "$APP_ASSETS" ] && A_ARGS=(-A "$APP_ASSETS")
EXTRA=()
[ ${#PKGS[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PKGS[*]}")")

rm -rf "$TMP_R" && mkdir -p "$TMP_R" "$GEN"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" \
  -I "$FRAMEWORK_RES" \
  "${S_ARGS[@]}" "${A_ARGS[@]}" "${EXTRA[@]}" \
  -J "$TMP_R" \
  -F "$APK"

# Copy R.java files only when they changed, so an unchanged build does not recompile everything.
(cd "$TMP_R" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$TMP_R/$f" "$GEN/$f"; then
    mkdir -p "$(dirname "$GEN/$f")" && cp "$TMP_R/$f" "$GEN/$f"
  fi
done
