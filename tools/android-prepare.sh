#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, unpacks the
# pull-to-refresh apklib's sources, makes R and the resource package with aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/android
mkdir -p $A/aar $T/classes $T/test-classes $T/generated-sources/r $T/generated-sources/apklib $A/test-config

# unzip each AAR (folder groupId.artifactId-version) and its jars into the given classes folder
unpack_aars() {
    local list=$1 dest=$2 f name
    for f in $(tr ':' ' ' < "$list"); do
        name=$(echo "$f" | sed -E 's#.*/repository/##; s#/[^/]*$##; s#/([^/]*)/([^/]*)$#.\1-\2#; s#/#.#g')
        if [ ! -d "$A/aar/$name" ]; then
            unzip -q -o "$f" -d "$A/aar/$name"
        fi
        for j in "$A/aar/$name/classes.jar" "$A/aar/$name"/libs/*.jar; do
            [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
        done
        echo "$name"
    done
}
unpack_aars $A/aar.list $T/classes > $A/main-aars
unpack_aars $A/test-aar.list $T/test-classes > /dev/null

RES=""
for name in $(cat $A/main-aars); do
    [ -d "$A/aar/$name/res" ] && RES="$RES -S $A/aar/$name/res"
done
for f in $(tr ':' ' ' < $A/apklib.list); do
    mkdir -p $A/apklib
    unzip -q -o "$f" -d $A/apklib
    cp -r $A/apklib/src/. $T/generated-sources/apklib/
    RES="$RES -S $A/apklib/res"
done

aapt package -f -m --auto-add-overlay --no-crunch \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res $RES -A src/main/assets \
    --extra-packages com.handmark.pulltorefresh.library:android.support.compat:android.support.mediacompat:android.support.coordinatorlayout:android.support.v7.recyclerview:android.support.v7.appcompat:info.hoang8f.android.segmented \
    -J $T/generated-sources/r -F $A/resources.ap_

mkdir -p $A/test-config/com/android/tools
cat > $A/test-config/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$A/resources.ap_
android_custom_package=com.melnorex.huajindealers
EOF
