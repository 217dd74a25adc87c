#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, links the app's resources with theirs
# (Debian's aapt against Debian's framework-res.apk) into target/resources.ap_, writes the
# libraries' R classes to target/generated-sources/r and puts each AAR's classes in target/classes.
# The app's own R is the committed src/main/java/in/india/anushravan/R.java, so aapt's copy is
# dropped. Run by Maven in generate-sources, from the project's root.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
gen=$target/generated-sources/r
rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 does not read the <id name=...> form that some libraries use.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ] && [[ " ${packages[*]} " != *" $package "* ]]; then
        packages+=("$package")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
rm -f "$gen/in/india/anushravan/R.java"
