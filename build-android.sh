#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the support library's AARs, links the app's
# resources with aapt2 into R.java and target/resources.ap_, tells Robolectric where they are, and
# builds the gateway stand-in's JNI library.
set -euo pipefail
repo=$(pwd)
t="$repo/target"
mkdir -p "$t/classes" "$t/test-classes" "$t/flat" "$t/generated-sources/r" "$t/native"

unpack() { # unpack <aar folder> <classes folder>
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$2"
    done
    return 0
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

rm -f "$t"/flat/*.zip
res_args=() packages=()
for d in "$t"/aar/*/; do
    d="${d%/}"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        aapt2 compile --dir "$d/res" -o "$t/flat/$(basename "$d").zip"
        res_args+=(-R "$t/flat/$(basename "$d").zip")
    fi
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt2 compile --dir src/main/res -o "$t/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
    "${res_args[@]}" -R "$t/flat/app.zip" $( [ -d src/main/assets ] && echo -A src/main/assets) --auto-add-overlay \
    --java "$t/generated-sources/r" --extra-packages "$extra" -o "$t/resources.ap_"

mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$repo/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=pirate.yukasmarthome
PROPS

jdk=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/zllcmd.c -o "$t/native/libzllcmd.so"
