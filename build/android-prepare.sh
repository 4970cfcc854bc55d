#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that copy-dependencies put under
# target/aar, puts their classes on the class path (the app's into target/classes, the test-only
# ones into target/test-classes), then has Debian's aapt make R for the app and for each AAR
# with resources, and the resource package target/ninetyfive.ap_ that Robolectric loads.
set -euo pipefail
target=$1
rdir=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
res_args=()
packages=()
for f in "$aar"/all/*.aar; do
    name=$(basename "$f" .aar)
    out=$aar/unpacked/$name
    rm -rf "$out"
    mkdir -p "$out"
    (cd "$out" && jar xf "$f")
    if [ -e "$aar/main/$name.aar" ]; then
        classes=$target/classes
        if [ -d "$out/res" ]; then
            res_args+=(-S "$out/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
        fi
    else
        classes=$target/test-classes
    fi
    if [ -f "$out/classes.jar" ]; then
        (cd "$classes" && jar xf "$out/classes.jar")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$rdir" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/ninetyfive.ap_"
