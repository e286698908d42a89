#!/usr/bin/env bash
# Resource step of the build, run by Maven in generate-sources (arguments: the build directory, java.home).
# Puts each AAR's classes on the class path (unpacked into classes/), links the app's res with each
# AAR's res by Debian's aapt into res.ap_ for Robolectric, and writes R for every package. Once per
# build directory, keytool makes the server stand-in's TLS key for 203.0.113.10 (stub-tls/server.p12)
# and the trust store that holds its certificate (stub-tls/trust.p12), as a device would trust its CA.
set -euo pipefail
out=$1
if [ ! -f "$out/stub-tls/trust.p12" ]; then
    mkdir -p "$out/stub-tls" && rm -f "$out"/stub-tls/*
    kt=("$2/bin/keytool" -storetype PKCS12 -storepass stubtls -alias stub)
    "${kt[@]}" -genkeypair -keystore "$out/stub-tls/server.p12" -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=203.0.113.10 -ext san=ip:203.0.113.10
    "${kt[@]}" -exportcert -keystore "$out/stub-tls/server.p12" -rfc -file "$out/stub-tls/server.pem"
    "${kt[@]}" -importcert -noprompt -keystore "$out/stub-tls/trust.p12" -file "$out/stub-tls/server.pem"
fi
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$base/src/main/res")
packages=
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qqo "$file" classes.jar 'res/*' AndroidManifest.xml -d "$aar" 2>/dev/null || true; }
    if [ -f "$aar/classes.jar" ]; then unzip -qqo "$aar/classes.jar" -x 'META-INF/*' -d "$out/classes" 2>/dev/null || [ $? -eq 11 ]; fi
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # androidx.cardview's R is kept in the sources, with its ids pinned by values/public.xml
    if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then packages="${packages:+$packages:}$pkg"; fi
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
