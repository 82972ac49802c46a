#!/usr/bin/env bash
# Android build step for a plain Maven build (no Android SDK, no Gradle).
# Called by exec-maven-plugin in generate-sources:
#   android-prepare.sh <basedir> <build-dir> <app-package>
# Inputs (written by maven-dependency-plugin:build-classpath in 'initialize'):
#   <build-dir>/android/aar-compile.txt  ':'-separated .aar files, compile+provided scope, Maven classpath order
#   <build-dir>/android/aar-test.txt     ':'-separated .aar files, all scopes (test-only ones = test - compile)
# Outputs:
#   <build-dir>/classes/                 classes.jar (+ libs/*.jar) of every compile AAR, unpacked
#   <build-dir>/test-classes/            classes of test-only AARs (androidx.test:monitor, ...), unpacked
#   <build-dir>/generated-sources/r/     R.java for the app package and for every AAR package
#   <build-dir>/android/resources.ap_    binary resources + manifest + assets (Robolectric loads it)
#   <build-dir>/android/assets/          merged assets
#   <build-dir>/test-classes/com/android/tools/test_config.properties
set -euo pipefail

BASE=$(cd "$1" && pwd)
OUT=$(mkdir -p "$2" && cd "$2" && pwd)
PKG=$3
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_RES=$BASE/src/main/res
APP_ASSETS=$BASE/src/main/assets

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-prepare: needs Debian's aapt and android-framework-res:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

AND=$OUT/android
EXPLODED=$AND/aar
GEN=$OUT/generated-sources/r
mkdir -p "$EXPLODED" "$OUT/classes" "$OUT/test-classes/com/android/tools"
rm -rf "$GEN" "$AND/assets" && mkdir -p "$GEN" "$AND/assets"

# unpack a zip into a directory (unzip if present, else the JDK's jar tool)
unpack() { # <zip> <dir>
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

# aapt v1 rejects some aapt2-era syntax in library resources; rewrite it (same meaning):
#  - <id name="x"/>                 -> <item type="id" name="x"/>
#  - <attr name="android:x" format="y"/> in a styleable -> <attr name="android:x"/>
#  - <dimen name="x">30%</dimen>    -> <item name="x" type="dimen">30%</item>
fix_res() { # <res dir>
  find "$1" -path '*/values*/*.xml' -type f -exec perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*(?:/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
    s{<dimen\s+name="([^"]+)"\s*>\s*(-?[0-9.]+%p?)\s*</dimen>}{<item name="$1" type="dimen">$2</item>}g;
    s{(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"}{$1}g;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")}{$1$2}g;
  ' {} +
  # pre-AndroidX libraries: their layouts name support-library widgets (see Jetify.java)
  find "$1" -path '*/layout*/*.xml' -type f -exec perl -pi -e '
    s{android\.support\.v7\.widget\.RecyclerView}{androidx.recyclerview.widget.RecyclerView}g;
    s{android\.support\.v7\.widget\.}{androidx.appcompat.widget.}g;
  ' {} +
}

# explode an .aar once into $EXPLODED/<last group segment>-<file name>; prints the directory
explode() { # <aar in a Maven repository layout: .../group/artifact/version/artifact-version.aar>
  local grp; grp=$(basename "$(dirname "$(dirname "$(dirname "$1")")")")
  local d=$EXPLODED/$grp-$(basename "$1" .aar)
  if [ ! -f "$d/.exploded" ] || [ "$1" -nt "$d/.exploded" ]; then
    rm -rf "$d" && mkdir -p "$d" && unpack "$1" "$d"
    if [ -d "$d/res" ]; then
      # framework-res.apk is API 29: drop library resource dirs for API 30+ (-v30, -v31, ...),
      # which may reference newer framework resources (@android:color/system_*, ...)
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended \
        -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
      fix_res "$d/res"
    fi
    # pre-AndroidX classes get AndroidX names (Jetify.java); the build's own ASM jars do it
    # (AndroidX's own AARs keep some android.support packages, e.g. media's: left as they are)
    if [ -f "$d/classes.jar" ] && [[ "$1" != */androidx/* ]] \
       && rm -rf "$d/.scan" && mkdir "$d/.scan" && unpack "$d/classes.jar" "$d/.scan" && grep -rqa 'android/support/' "$d/.scan"; then
      java -cp "$OUT/tools/asm.jar:$OUT/tools/asm-commons.jar" "$BASE/tools/Jetify.java" "$d/classes.jar" "$d/classes-jetified.jar"
      mv "$d/classes-jetified.jar" "$d/classes.jar"
    fi
    rm -rf "$d/.scan"
    touch "$d/.exploded"
  fi
  echo "$d"
}

# unpack an AAR's classes.jar and libs/*.jar into a class directory
add_classes() { # <exploded dir> <class dir>
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    if command -v unzip >/dev/null 2>&1; then unzip -qo "$j" -d "$2"
    else (cd "$2" && jar xf "$j"); fi
  done
}

read_list() { # <file> -> one path per line
  [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true
}

mapfile -t COMPILE_AARS < <(read_list "$AND/aar-compile.txt")
mapfile -t TEST_AARS < <(read_list "$AND/aar-test.txt")

RES_ARGS=(-S "$APP_RES")
EXTRA_PKGS=()
for aar in "${COMPILE_AARS[@]}"; do
  d=$(explode "$aar")
  add_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  # every library that has resources (its own or its dependencies', R.txt non-empty) gets an R class
  lib_pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$lib_pkg" ] && [ "$lib_pkg" != "$PKG" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then
    case " ${EXTRA_PKGS[*]-} " in *" $lib_pkg "*) ;; *) EXTRA_PKGS+=("$lib_pkg");; esac
  fi
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$AND/assets/"; fi
done
if [ -d "$APP_ASSETS" ]; then cp -r "$APP_ASSETS/." "$AND/assets/"; fi

# test-only AARs (e.g. androidx.test:monitor, androidx.test:core): classes only, on the test class path
for aar in "${TEST_AARS[@]}"; do
  case " ${COMPILE_AARS[*]-} " in *" $aar "*) continue;; esac
  d=$(explode "$aar")
  add_classes "$d" "$OUT/test-classes"
done

# aapt v1 rejects forward references (@id/x before the @+id/x that creates it, as in material's
# layouts): declare every @+id of every resource directory up front, in a lowest-priority overlay
IDS_RES=$AND/ids-res
rm -rf "$IDS_RES" && mkdir -p "$IDS_RES/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for ((i = 1; i < ${#RES_ARGS[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' --include='*.xml' "${RES_ARGS[$i]}" || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS_RES/values/ids.xml"
RES_ARGS+=(-S "$IDS_RES")

EXTRA=$(IFS=:; echo "${EXTRA_PKGS[*]-}")
echo "android-prepare: ${#COMPILE_AARS[@]} compile AARs, R for $PKG + ${#EXTRA_PKGS[@]} library packages"

"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" "${RES_ARGS[@]}" -A "$AND/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$AND/resources.ap_"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_merged_assets=$AND/assets
android_resource_apk=$AND/resources.ap_
android_custom_package=$PKG
EOF
