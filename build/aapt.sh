#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after the AARs are copied to
# target/aar (main) and target/aar-test (tests): puts each AAR's classes on the class path (main
# ones into target/classes, test ones into target/aar-test/classes, which surefire adds), and links
# src/main/res with every main AAR's res (and src/test/res, the tests' own layouts) through
# Debian's aapt, writing R.java for the app and for each AAR package, the resources apk and the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar/unpacked $t/aar-test/classes
mkdir -p $t/classes $t/aar-test/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=() packages=()
for aar in $t/aar/*.aar; do
    dir=$t/aar/unpacked/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $t/aar-test/*.aar; do
    [ -f "$aar" ] && unzip -qo -p "$aar" classes.jar > $t/aar-test/classes.jar && unzip -qo $t/aar-test/classes.jar -d $t/aar-test/classes
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res -S src/test/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.mitenix.app
PROPS
