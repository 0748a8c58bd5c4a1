#!/usr/bin/env bash
# Puts the AARs' classes on the class path (target/classes, test-only ones in target/test-classes)
# and links the app's resources with theirs: R classes in target/generated-sources/r, the
# resource table in target/resources.ap_ (read by Robolectric). Argument: framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; gen=$t/generated-sources/r; mkdir -p $t/aar $t/classes $t/test-classes $gen
res=(-S src/main/res); pkgs=()
unpack() { # aar, classes dir
    local d=$t/aar/$(basename "$1" .aar)
    rm -rf "$d"; unzip -qo "$1" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
    if [ "$2" = $t/classes ] && [ -d "$d/res" ]; then
        find "$d/res" -name 'values*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$d/res")
        [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
    return 0
}
main=($(tr : ' ' < $t/aars.txt)); all=($(tr : ' ' < $t/test-aars.txt))
for a in "${main[@]}"; do unpack "$a" $t/classes; done
for a in "${all[@]}"; do [[ " ${main[*]} " == *" $a "* ]] || unpack "$a" $t/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$1" \
    -J $gen -F $t/resources.ap_ --extra-packages "$extra"
