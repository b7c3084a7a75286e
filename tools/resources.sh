#!/bin/sh
# Build step (run by Maven in generate-sources): puts the classes of every unpacked AAR on the
# class path (target/classes), then compiles src/main/res together with the AARs' res/ with
# Debian's aapt into com.almelia.R, one R class per library package, and the resource package
# that Robolectric loads (target/resources.ap_, found through com/android/tools/test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
rm -rf $T/aars $T/aar-res $T/generated-sources/r
mkdir -p $T/aars
for f in $T/aar-files/*.aar; do
  unzip -qo "$f" -d $T/aars/"$(basename "$f" .aar)"
done
mkdir -p $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
pkgs=""
res=""
libassets=""
for d in $T/aars/*/; do
  name=$(basename "$d")
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $T/classes -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
  done
  [ -d "$d"assets ] && libassets="$libassets -A $d""assets"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
  case $name in constraintlayout-*|appcompat-v7-*|support-*|animated-vector-drawable-*) continue;; esac
  if [ -d "$d"res ] && [ -n "$(ls "$d"res)" ]; then
    cp -r "$d"res $T/aar-res/$name
    find $T/aar-res/$name -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res="$res -S $T/aar-res/$name"
  fi
done
assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res $assets $libassets \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "${pkgs#:}"
{
  echo "android_merged_manifest=$PWD/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$(cd $T && pwd)/resources.ap_"
  echo "android_merged_assets=$PWD/src/main/assets"
  echo "android_custom_package=com.almelia"
} > $T/test-classes/com/android/tools/test_config.properties
