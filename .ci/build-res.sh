#!/usr/bin/env bash
# Links src/main/res with every AAR's resources through Debian's aapt: R.java for the app and each
# library package into target/gen, the linked table into target/res.apk, and the config Robolectric reads.
set -e
cd "$(dirname "$0")/../target"
for a in aars/*.aar; do n=$(basename $a .aar); mkdir -p aarx/$n; (cd aarx/$n && jar xf ../../$a); done
sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' aarx/*/res/values/values.xml 2>/dev/null || true
pk=$(for d in aarx/*/; do [ -d $d/res ] && grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2; done | paste -sd:)
S=""; for d in aarx/*/res; do [ -d $d ] && S="$S -S $d"; done
mkdir -p gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages $pk -F res.apk
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/res.apk
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_custom_package=org.ixrotor.dike.app.ixralor
P
