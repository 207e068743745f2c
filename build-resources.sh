#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aar, puts their classes on the class path, makes R with Debian's aapt and writes the
# config through which Robolectric finds the app's resources.
set -e
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/x"

unpack() { # $1: dir of .aar files, $2: where their classes go
    for aar in "$1"/*.aar; do
        local name dir
        name=$(basename "$aar" .aar)
        dir=$T/aar/x/$name
        if [ ! -d "$dir" ]; then
            unzip -qo "$aar" -d "$dir"
        fi
        if [ -f "$dir/classes.jar" ]; then
            # support-v4's classes.jar is empty: unzip exits 11 there
            unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]
        fi
    done
}
unpack "$T/aar/main" "$T/classes"
for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] || unpack_test="$unpack_test $aar"
done
mkdir -p "$T/aar/testonly"
for aar in $unpack_test; do cp -u "$aar" "$T/aar/testonly/"; done
unpack "$T/aar/testonly" "$T/test-classes"

res_args=()
packages=()
for aar in "$T"/aar/main/*.aar; do
    dir=$T/aar/x/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" \
    -F "$T/resources.ap_" \
    --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.zenmevan.idreamstartup
EOF
