#!/usr/bin/env bash
# Resource step of the build, run by Maven in generate-sources (argument: the build directory).
# Puts each AAR's classes on the class path (unpacked into classes/), links the app's res with each
# AAR's res by Debian's aapt into res.ap_ for Robolectric, and writes R for every package.
set -euo pipefail
out=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$base/src/main/res")
packages=com.arthenica.mobileffmpeg
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qqo "$file" classes.jar 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true; }
    if [ -f "$aar/classes.jar" ]; then unzip -qqo "$aar/classes.jar" -x 'META-INF/*' -d "$out/classes" 2>/dev/null || [ $? -eq 11 ]; fi
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is kept in the sources, with its ids pinned by values/public.xml
    if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then packages="$packages:$pkg"; fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    -F "$out/res.ap_" --extra-packages "$packages"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/res.ap_
android_merged_assets=$base/src/main/assets
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.Melvalia.VideoEditor.Magic.Music
PROPS
