#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into the class folders) and
# compiles src/main/res with the AARs' resources through Debian's aapt: R.java for the app and
# for each AAR package, and the resource apk that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
exploded=$out/aar-exploded
rm -rf "$exploded" "$out/generated-sources/r"
mkdir -p "$exploded" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
res=()
packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    unzip -q -o "$aar" -d "$dir"
    case $name in
        monitor-*) classes=$out/test-classes ;;
        *) classes=$out/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ "$classes" = "$out/classes" ] && [ -d "$dir/res" ]; then
        # aapt v1 does not read the <id name="x"/> form
        find "$dir"/res -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        # androidx.cardview's R.java is in src/main/java
        [ "$package" = androidx.cardview ] || packages+=("$package")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" "${assets[@]}"
