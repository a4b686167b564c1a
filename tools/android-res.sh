#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (see pom.xml), after maven-dependency-plugin
# copied the AARs to target/aars/main (compile/runtime scope) and target/aars/test (test scope).
#  1. unpacks each AAR and puts its classes.jar (and libs/*.jar) on the class path:
#     main AARs -> target/classes, test-only AARs -> target/test-classes
#  2. runs Debian's aapt once over src/main/res plus every main AAR's res/:
#     -> target/generated-sources/r/**/R.java (app package, extra app packages, every AAR package)
#     -> target/resources.ap_ (resources.arsc + res/ + binary manifest; Robolectric loads it)
#  3. creates target/tmp (surefire's java.io.tmpdir)
# Args: <basedir> <build dir> <extra app R packages, colon separated>
set -euo pipefail
BASEDIR=$1
TARGET=$2
EXTRA_APP_PACKAGES=${3:-}
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs aapt and $FRAMEWORK_RES: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

UNPACKED=$TARGET/aars/unpacked
rm -rf "$UNPACKED"
mkdir -p "$UNPACKED" "$TARGET/classes" "$TARGET/test-classes" "$TARGET/tmp"

# unpack <aar file> <class destination>; prints the unpacked directory
unpack_aar() {
  local aar=$1 dest=$2 dir j
  dir=$UNPACKED/$(basename "$aar" .aar)
  mkdir -p "$dir"
  # exit code 11 = "no such entry" (most AARs have no libs/, assets/ or res/)
  unzip -qqo "$aar" 'AndroidManifest.xml' 'classes.jar' 'libs/*' 'res/*' 'assets/*' -d "$dir" >/dev/null 2>&1 || [ $? -eq 11 ]
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qqo "$j" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; fi
  done
  echo "$dir"
}

res_args=(-S "$BASEDIR/src/main/res")   # first -S wins on duplicates: app before libraries
packages=()
for aar in "$TARGET"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  d=$(unpack_aar "$aar" "$TARGET/classes")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
for aar in "$TARGET"/aars/test/*.aar; do
  [ -f "$aar" ] || continue
  unpack_aar "$aar" "$TARGET/test-classes" >/dev/null
done

extra=$(printf '%s\n' ${EXTRA_APP_PACKAGES//:/ } "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
if [ -d "$BASEDIR/src/main/assets" ]; then asset_args=(-A "$BASEDIR/src/main/assets"); fi

rm -rf "$TARGET/generated-sources/r"
mkdir -p "$TARGET/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
