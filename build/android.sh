#!/usr/bin/env bash
# Build step run by Maven (antrun, generate-sources): unpacks the AARs onto the class path (the video
# player's support-library names moved to AndroidX by jarjar), makes R with Debian's aapt, writes
# Robolectric's test_config.properties, and makes the setting that points the app's placeholder host
# names at this machine (a hosts file and a certificate for the https hosts).
set -euo pipefail
target=$1
address=${2:-127.0.0.1}
jarjar_classpath=${3:-}
base=$(pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes" "$target/exploded" "$target/generated-sources/r" "$target/assets"

# Unpack each AAR; its classes go to the given class folder.
unpack() {
    local dir=$1 classes=$2
    [ -d "$dir" ] || return 0
    for aar in "$dir"/*.aar; do
        local name out
        name=$(basename "$aar" .aar)
        out="$target/exploded/$name"
        rm -rf "$out"; mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        # The video player is compiled against the old support library: move its names to AndroidX.
        if [[ $name == jiaozivideoplayer-* ]]; then
            java -cp "$jarjar_classpath" org.pantsbuild.jarjar.Main process "$base/build/jetifier.rules" \
                "$out/classes.jar" "$out/classes-androidx.jar"
            mv "$out/classes-androidx.jar" "$out/classes.jar"
        fi
        [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$classes" -x 'META-INF/*'
        for jar in "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        true
    done
}
rm -rf "$target/exploded"; mkdir -p "$target/exploded"
unpack "$target/aars" "$target/classes"
res_args=() packages=()
for out in "$target"/exploded/*; do
    [ -d "$out/res" ] && res_args+=(-S "$out/res")
    if [ -s "$out/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
    fi
done
# Test-only AARs (androidx.test) hold classes and no resources the app uses.
unpack "$target/test-aars" "$target/test-classes"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" -A "$target/assets" \
    --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=com.example.jiuyi
PROPS

# The placeholder host names all stand for the one backend, run here on loopback.
echo "$address $(tr '\n' ' ' < "$base/stubs/server/hosts")" > "$target/hosts"
if [ ! -f "$target/server.p12" ]; then
    san=$(sed 's/^/dns:/' "$base/stubs/server/hosts" | paste -sd,)
    keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=server.example \
        -ext "SAN=$san" -keystore "$target/server.p12" -storetype PKCS12 -storepass changeit -noprompt
    keytool -exportcert -alias server -keystore "$target/server.p12" -storepass changeit -file "$target/server.cer"
    keytool -importcert -alias server -file "$target/server.cer" -keystore "$target/truststore.p12" \
        -storetype PKCS12 -storepass changeit -noprompt
fi
