#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied,
# generates R with Debian's aapt from the manifest, src/main/res and the AARs' res, links the
# resource apk that Robolectric loads, and puts the AARs' classes on the class paths.
set -euo pipefail
cd "$(dirname "$0")"
T="$PWD/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() { # unpack AAR-FOLDER CLASSES-DIR: unpacks each AAR and its classes.jar
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        # A test AAR that the app has too is unpacked once, with the app's.
        [ "$1" = "$T/aar" ] || [ ! -e "$T/aar/$name.aar" ] || continue
        d="$T/aar-unpacked/$name"
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$2"
        [ "$2" = "$T/classes" ] || continue
        pkgs="${pkgs:+$pkgs:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
        if [ -d "$d/res" ]; then
            # aapt v1 wants <item type="id"> where newer AARs write <id>.
            find "$d/res" -path '*/values*' -name '*.xml' \
                -exec sed -i 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' {} +
            res+=(-S "$d/res")
        fi
    done
}

pkgs=""
res=(-S src/main/res)
unpack "$T/aar" "$T/classes"
unpack "$T/test-aar" "$T/test-classes"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
    --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.apk"
echo "android_resource_apk=$T/resources.apk" > "$T/test-classes/com/android/tools/test_config.properties"
