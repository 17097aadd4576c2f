#!/bin/bash
# generate-sources step, run by exec-maven-plugin after dependency:copy-dependencies has put every AAR
# into target/aar/<scope>/. Puts the AARs' classes on the class paths, then aapt makes R.java
# (app package + every AAR's package) and the binary resource apk that Robolectric loads.
set -euo pipefail
shopt -s nullglob
T=target
rm -rf $T/generated-sources/r && mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=(-S src/main/res) pkgs=()
for a in $T/aar/compile/*.aar $T/aar/runtime/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d $T/classes; done
  [ -d "$d"/res ] && res+=(-S "$d"/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml))
done
for a in $T/aar/test/*.aar; do unzip -p "$a" classes.jar > $T/tmp.jar && unzip -qo $T/tmp.jar -d $T/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
