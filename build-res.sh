#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that Maven copied out, puts their classes on the
# class path (target/classes, test-only ones in target/test-classes) and runs Debian's aapt, which writes R for the
# app, its library package and every AAR package, and the resource package that Robolectric loads.
set -euo pipefail
build="$1"
base="$(cd "$(dirname "$0")" && pwd)"
mkdir -p "$build/aar" "$build/classes" "$build/test-classes" "$build/generated-sources/r"

unpack() {  # $1 = AAR, $2 = classes dir
  local name dir
  name="$(basename "$1" .aar)"
  dir="$build/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$2"
  done
  return 0
}

res=() pkgs=()
for aar in "$build"/aars-main/*.aar; do
  unpack "$aar" "$build/classes"
  dir="$build/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$build"/aars-test/*.aar; do
  [ -f "$build/aars-main/$(basename "$aar")" ] || unpack "$aar" "$build/test-classes"
done

extra="$(IFS=:; echo "${pkgs[*]}"):core.library.com"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" \
  -J "$build/generated-sources/r" -F "$build/resources.ap_"
# The first commit holds com.fy.EmployeeEnd.Manifest already.
rm -f "$build/generated-sources/r/com/fy/EmployeeEnd/Manifest.java"
