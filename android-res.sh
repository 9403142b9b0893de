#!/usr/bin/env bash
# Unpacks the project's AARs (listed by maven-dependency-plugin:build-classpath), puts their
# classes on the class path (target/classes), links all resources with aapt v1 into
# target/app.ap_ + R.java (app package and every library package), and writes Robolectric's
# com/android/tools/test_config.properties.
# Usage: android-res.sh <basedir> <builddir> <aar-list-file>
set -euo pipefail
BASE=$1; OUT=$2; LIST=$3
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
AARS=$OUT/aar; CLASSES=$OUT/classes; GEN=$OUT/generated-sources/r; ASSETS=$OUT/assets
rm -rf "$AARS" "$GEN" "$ASSETS"
mkdir -p "$AARS" "$CLASSES" "$GEN" "$ASSETS"

RES_ARGS=(-S "$BASE/src/main/res")     # app first: leftmost -S wins in aapt v1
if [ -d "$BASE/src/main/assets" ]; then cp -r "$BASE/src/main/assets/." "$ASSETS/"; fi
PKGS=()
IFS=: read -r -a AAR_FILES < "$LIST" || true   # file has no trailing newline
for aar in "${AAR_FILES[@]}"; do
  [ -n "$aar" ] || continue
  d=$AARS/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$CLASSES"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 fix-ups of aapt2-era values: <id name=..> -> <item type="id" ..>; no format on android: attrs
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")/>#<item type="id" name=\1/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$ASSETS/"; fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f "$CLASSES/META-INF/MANIFEST.MF"

# aapt v1 rejects forward @id/ references (aapt2 allows them): declare every library id up front
mkdir -p "$AARS/_ids/res/values"
{ echo '<resources>'
  cat "$AARS"/*/R.txt 2>/dev/null | awk '$2 == "id" { print "  <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u
  echo '</resources>'; } > "$AARS/_ids/res/values/ids.xml"
RES_ARGS+=(-S "$AARS/_ids/res")

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" -A "$ASSETS" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$EXTRA" \
  -F "$OUT/app.ap_"

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_assets=$ASSETS
android_resource_apk=$OUT/app.ap_
android_custom_package=$APP_PKG
PROPS
