#!/usr/bin/env bash
# Maven-only Android resource step (no Gradle, no Android SDK). Run by exec-maven-plugin in
# generate-sources, after maven-dependency-plugin copied the AARs:
#   target/aars/main/*.aar  (compile+runtime scope)  -> classes into target/classes, res into aapt
#   target/aars/test/*.aar  (all scopes; those not in main) -> classes into target/test-classes
# Then aapt (Debian package `aapt`, API 29) compiles app + library resources against the Debian
# framework-res.apk, writes R.java for the app and every library package, the resource apk, and the
# test_config.properties that Robolectric reads in binary-resources mode.
# usage: android-res.sh <target dir> <jar tool> <AndroidManifest.xml> <res dir> [assets dir]
set -euo pipefail
mkdir -p "$1"
T=$(cd "$1" && pwd); JAR=$2
MANIFEST=$(cd "$(dirname "$3")" && pwd)/$(basename "$3"); RES=$4
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-res.sh: needs aapt and $FRAMEWORK (apt-get install aapt android-framework-res)" >&2; exit 1; }

# unzip is much faster than one JVM per archive; fall back to the JDK's jar tool
# (unzip exit code 1 is only a warning, e.g. the empty classes.jar of an AAR that ships libs/*.jar)
if command -v unzip >/dev/null; then x() { unzip -qo "$1" -d "$2" || [ $? -eq 1 ]; }
else x() { (cd "$2" && "$JAR" xf "$1"); }; fi
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
app_pkg=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
res_args=(); pkgs=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ $scope = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue   # test dir holds all scopes
    dir=$T/aar/$(basename "$aar" .aar); mkdir -p "$dir"
    x "$aar" "$dir"
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && x "$j" "$dest"
    done
    [ $scope = main ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && pkgs+=("$pkg")
    if [ -d "$dir/res" ]; then
      # aapt 1 vs. AAPT2-era library resources:
      #  - drop -v30+ folders (they may reference attributes newer than the API 29 framework-res)
      #  - <id name=x/> shorthand             -> <item type="id" name=x/>
      #  - re-declared format on android: attrs inside declare-styleable -> drop the format
      #  - <dimen>30%</dimen>                   -> fraction item
      #  - forward @id/ references in layouts   -> @+id/
      find "$dir/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\b.*' -exec rm -rf {} +
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i \
        -e 's|<id name="\([^"]*\)" *\/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
        -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%p\{0,1\}\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g'
      find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's|"@id/|"@+id/|g'
      res_args+=(-S "$dir/res")
    fi
  done
done
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
npkg=$(printf '%s\n' "${pkgs[@]}" | sort -u | wc -l)
app_res=(); [ -d "$RES" ] && app_res=(-S "$RES")
ASSETS=${5:-}; assets=(); [ -n "$ASSETS" ] && [ -d "$ASSETS" ] && assets=(-A "$(cd "$ASSETS" && pwd)")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${app_res[@]}" "${assets[@]}" "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$app_pkg
EOF
[ ${#assets[@]} -gt 0 ] && echo "android_merged_assets=${assets[1]}" >> "$T/test-classes/com/android/tools/test_config.properties"
echo "android-res.sh: $(ls "$T"/aars/main/*.aar 2>/dev/null | wc -l) AARs, R for $app_pkg + $npkg library packages"
