#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1/aar, puts their classes on the class path and
# compiles the app's resources with Debian's aapt into R.java and a resource package.
set -eu
target="$1"
cd "$(dirname "$0")"
rm -rf "$target/aar-x" "$target/generated-sources/aapt"
mkdir -p "$target/aar-x" "$target/classes" "$target/generated-sources/aapt"
resdirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
cp src/main/AndroidManifest.xml "$target/AndroidManifest.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${resdirs[@]}" -A src/main/assets \
  --extra-packages "$extra" -J "$target/generated-sources/aapt" -F "$target/resources.ap_"
