#!/usr/bin/env bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied the AARs (see pom.xml).
#
#   android-prep.sh BASEDIR BUILDDIR APP_PACKAGE [EXTRA_R_PACKAGES, colon-separated]
#
# 1. Unzips each AAR in BUILDDIR/aar-main (compile scope) and BUILDDIR/aar-test
#    (test scope) into BUILDDIR/aar/<groupId.artifactId-version>/ and unzips its
#    classes.jar (+ libs/*.jar) into BUILDDIR/classes, or, for test-only AARs
#    (androidx.test:monitor ...), into BUILDDIR/test-classes: Maven puts no AAR on a
#    class path, but both output folders are on the compile/test class paths.
# 2. aapt (v1) compiles src/main/res + every main AAR's res/ against the Debian
#    framework-res.apk into BUILDDIR/app-res.apk and writes R.java for APP_PACKAGE
#    and, with the same ids, for each AAR package whose R.txt is non-empty (the
#    support library reads its own R at run time) plus EXTRA_R_PACKAGES, into
#    BUILDDIR/generated-sources/r.
# 3. Writes com/android/tools/test_config.properties (Robolectric's build-system
#    API: manifest + resource apk + package) to
#    BUILDDIR/generated-test-resources/robolectric.
# Steps 2-3 are skipped when src/main/AndroidManifest.xml does not exist.
# Needs bash, unzip; for step 2: apt-get install aapt android-framework-res.
set -euo pipefail
shopt -s nullglob
base=$1 out=$2 app_pkg=$3 extra=${4:-}
manifest=$base/src/main/AndroidManifest.xml
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
die() { echo "android-prep: $*" >&2; exit 1; }
command -v unzip >/dev/null || die "unzip not found (apt-get install unzip)"

explode() { # AAR $1 -> $out/aar/<name>/, its jars' classes -> $2 (always redone: ~1 s)
  local aar=$1 dest=$2 d j
  d=$out/aar/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d" "$dest"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  rm -f "$dest"/META-INF/MANIFEST.MF "$dest"/META-INF/*.SF "$dest"/META-INF/*.RSA "$dest"/META-INF/*.DSA
}

res_args=() pkgs=()
for aar in "$out"/aar-main/*.aar; do
  explode "$aar" "$out/classes"
  d=$out/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    if [ -n "$p" ]; then pkgs+=("$p"); fi
  fi
done
for aar in "$out"/aar-test/*.aar; do
  [ -e "$out/aar-main/$(basename "$aar")" ] || explode "$aar" "$out/test-classes"
done

gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
if [ ! -f "$manifest" ]; then
  echo "android-prep: no $manifest: AAR classes unpacked; aapt, R.java and test_config skipped" >&2
  exit 0
fi
command -v "$AAPT" >/dev/null || die "aapt not found (apt-get install aapt android-framework-res)"
[ -f "$fw" ] || die "$fw not found (apt-get install android-framework-res)"

if [ -n "$extra" ]; then IFS=: read -r -a more <<<"$extra"; pkgs+=("${more[@]}"); fi
extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | { grep -v -x -e '' -e "$app_pkg" || true; } | paste -sd: -)
app_res=() assets=()
if [ -d "$base/src/main/res" ]; then app_res=(-S "$base/src/main/res"); fi
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

# -S order = priority: the app's res first, then the libraries'.
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${app_res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" -F "$out/app-res.apk" --custom-package "$app_pkg" \
  ${extra_pkgs:+--extra-packages "$extra_pkgs"}

tc=$out/generated-test-resources/robolectric/com/android/tools
mkdir -p "$tc"
cat > "$tc/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/app-res.apk
android_custom_package=$app_pkg
PROPS
