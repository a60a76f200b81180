#!/usr/bin/env bash
# Build step run by Maven at generate-sources (see pom.xml): unpacks the AAR dependencies that
# Maven cannot put on a class path, lets aapt build R and the resource package, and tells
# Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
target=target
aars=$target/aar
classes=$target/classes
mkdir -p "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_args=(-S src/main/res -S stubs/res)
packages=(com.zalrafen.shanli.view)
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qqo "$jar" -d "$classes" -x "META-INF/*" 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$package" ] && packages+=("$package")
done

# The app's assets, plus the assets that jars carry (a jar's assets/ ends up in an APK's assets).
assets=$target/assets
rm -rf "$assets"
mkdir -p "$assets" src/main/assets
cp -r src/main/assets/. "$assets"/
if [ -d "$target/jar-assets/assets" ]; then
    cp -r "$target/jar-assets/assets/." "$assets"/
fi
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/androidclient.ap_"

root=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$target/androidclient.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/$assets
android_custom_package=com.galvavo.androidclient
PROPS
