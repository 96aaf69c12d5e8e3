#!/bin/sh
# Unpacks each AAR in target/aar (classes into target/classes, res as another -S), then makes R
# and target/resources.ap_ with aapt. $1 is the framework-res.apk to link against.
set -e
pkgs=com.zenbefen.android.factory.comp.compsubscribestyle1:com.zenbefen.android.factory.modspotstyle6:com.zenbefen.android.factory.compplayerbase
res="-S src/main/res"
mkdir -p target/classes target/generated-sources/aapt
for aar in target/aar/*.aar; do
    dir=target/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && unzip -qo "../$(basename "$aar")")
    [ -f "$dir/classes.jar" ] && (cd target/classes && unzip -qo "../../$dir/classes.jar" -x 'META-INF/*')
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        res="$res -S $dir/res"
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I "$1" \
    -J target/generated-sources/aapt -F target/resources.ap_ --extra-packages "$pkgs"
