#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars into target/classes, and makes R with Debian's aapt
# from src/main/res and the AARs' res (see BUILD-NOTES: Maven puts no AAR on a class path).
set -e
cd target
rm -rf aar && mkdir -p aar classes generated-sources/r
res=() packages=()
for f in aars/*.aar; do
    d=aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d classes
    done
    [ -n "$(ls "$d"/res 2>/dev/null)" ] && res+=(-S "$d"/res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F app-res.ap_
