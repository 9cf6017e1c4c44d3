#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put into target/aar: the support library's classes go
# into target/classes, androidx.test's (Robolectric's) into target/test-classes. Then aapt makes R
# and target/resources.ap_ from src/main/res and the AARs' res. $1: aapt's -I (framework-res.apk).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
mkdir -p target/classes target/test-classes target/generated-sources/r
res=() pkgs=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$top/$aar")
  case $(basename "$dir") in androidx.*) into=target/test-classes ;; *) into=target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$into" && jar xf "$top/$jar")
  done
  [ "$into" = target/classes ] || continue
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
rm -rf target/classes/META-INF target/test-classes/META-INF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$1" -J target/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -F target/resources.ap_
