#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto the class path, res/ to aapt) and runs Debian's aapt,
# which makes R for the app and every R package named below, and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
OWN_R=com.dramedex.lib:com.dramedex.ui:com.dramedex.views.wth:com.dramedex.views.stf:com.dramedex.zw:com.dramedex.hoge:com.dramedex.contribute:com.dramedex.im:com.dramedex.menu:com.dramedex.reg:com.dramedex.user
rm -rf $T/assets
mkdir -p $T/aar $T/assets $T/classes $T/test-classes $T/generated-sources/r
unpack() { # $1 aar, $2 classes dir
  local d=$T/aar/$(basename "$1" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -q -o "$1" -d "$d"; fi
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}
RES=(-S src/main/res); PKGS=$OWN_R
for a in $T/aar-files/*.aar; do
  unpack "$a" $T/classes
  d=$T/aar/$(basename "$a" .aar)
  case "$(basename "$a")" in androidx.core.core-1.0.0.aar) continue;; esac   # androidx core: classes only
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
for a in $T/aar-test-files/*.aar; do [ -f "$a" ] && unpack "$a" $T/test-classes; done
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.dramedex.jnzx\n' "$PWD/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
