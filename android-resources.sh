#!/usr/bin/env bash
# Build step (generate-sources): takes classes.jar out of each aar dependency into target/classes,
# makes R.java and the resource apk with aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r $t/test-classes/com/android/tools
res_args=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  rm -rf "$t/aar/$name"; mkdir -p "$t/aar/$name"
  unzip -qo "$aar" -d "$t/aar/$name"
  [ -f "$t/aar/$name/classes.jar" ] && unzip -qo "$t/aar/$name/classes.jar" -d $t/classes
  case "$name" in appcompat-v7-*) res_args+=(-S "$t/aar/$name/res");; esac
done
aapt package -f -m -J $t/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  --extra-packages android.support.v7.appcompat -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.velsator.clickar
PROPS
