#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars and runs Debian's aapt:
# the AARs' classes go to target/classes (test AARs to target/test-classes), R for the app and
# for each library package goes to target/generated-sources/r, and the resource APK that
# Robolectric reads to target/resources.ap_.
set -euo pipefail
target=$1
framework_res=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aars/unpacked
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$unpacked"

res_args=()
packages=(com.zendevan com.galdetix.gamezonesdk com.galdetix.epermission com.jaltetor.upgradecore com.melrevik.lib_base)
for kind in main test; do
    out=$target/classes
    [ "$kind" = test ] && out=$target/test-classes
    for aar in "$target/aars/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$unpacked/$(basename "$aar" .aar)
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
        done
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # androidx.core repeats support-compat's resources in other formats: its R takes theirs
            case $dir in */androidx.core.core-*) ;; *) res_args+=(-S "$dir/res") ;; esac
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework_res" \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
