#!/bin/sh
# Unzips the AARs' classes onto the class path, compiles the resources into R and app.ap_,
# and points Robolectric at the manifest and the compiled resources.
set -e
cd "$(dirname "$0")"
T=$PWD/target
P=
set --
for a in "$T"/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -n 1)" ]; then
    set -- "$@" -S "$d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" \
  -J "$T/generated-sources/r" -F "$T/app.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
EOP
