#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): Maven puts no AAR on a classpath and has
# no Android resource step. This unpacks each AAR that copy-dependencies put in target/aar, extracts its
# classes into target/classes, and has Debian's aapt make R and the resource table Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
res=()
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages androidx.appcompat:androidx.coordinatorlayout:androidx.core \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
