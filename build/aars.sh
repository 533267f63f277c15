#!/usr/bin/env bash
# Puts the AARs' classes on the classpath, builds R and the resources apk with aapt,
# mirrors the sources and the stand-ins into target/src, and tells Robolectric where things are.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=${2:-target}
rm -rf $t/src $t/aars && mkdir -p $t/src $t/aars $t/classes $t/test-classes/com/android/tools
cp -al src/main/java/. $t/src/
[ -d stubs ] && cp -al stubs/. $t/src/ && rm -rf $t/src/server   # stubs/server is the test side's stand-in server

unpack() { # aar, classes dir
  local d=$t/aars/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
  done
}
res=(-S src/main/res) pkgs=()
compile=$(tr ':' '\n' < $t/aars-compile.txt)
for a in $compile; do
  unpack "$a" $t/classes
  d=$t/aars/$(basename "$a" .aar)
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $(tr ':' '\n' < $t/aars-test.txt); do
  grep -qxF "$a" <<< "$compile" || unpack "$a" $t/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" "${assets[@]}" --auto-add-overlay \
  --extra-packages "$extra" -J $t/src -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f $t)/resources.ap_
android_custom_package=com.sellerix.wallet
P
