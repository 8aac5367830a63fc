#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks each AAR that Maven copied
# (its classes.jar and libs/*.jar onto the class path, its res/ into aapt), then runs Debian's aapt over
# the app's manifest and resources to write R.java for the app and for every library that reads its own
# R, the resource APK, and Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar-x" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"
res_dirs=(-S "$base/src/main/res")
extra=()
for aar in "$target"/aar-all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-x/$name
    # AARs of the main scope go into target/classes (the compile and test class paths); the test-only
    # ones (androidx.test's monitor, ...) into target/aar-test-classes, which surefire adds.
    dest=$target/aar-test-classes
    [ -f "$target/aar/$name.aar" ] && dest=$target/classes
    if [ ! -f "$dir/.unpacked" ]; then
        rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest" -x 'META-INF/*'
        done
        touch "$dir/.unpacked"
    fi
    [ "$dest" = "$target/classes" ] || continue
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    package=$(grep -ao 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -f "$dir/classes.jar" ] && unzip -p "$dir/classes.jar" | grep -a "${package//.//}/R\\$" >/dev/null; then
        extra+=("$package")
    fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_list=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" "${assets[@]}" -I "$framework" \
    -J "$target/generated-sources/r" --extra-packages "$extra_list" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.valnevel.musicplayer
PROPS
