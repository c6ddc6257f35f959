#!/usr/bin/env bash
# Puts the AARs that Maven copied on the class path (compile ones into classes, test-only ones
# into test-classes) and makes R and the resource apk with aapt. Run by Maven before compile.
set -euo pipefail
t=$1
framework=$2
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/tmp" "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S src/main/res)
for f in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  n=$(basename "$f" .aar)
  out="$t/classes"
  if [[ $f == */test/* ]]; then
    [ -e "$t/aars/main/$n.aar" ] && continue
    out="$t/test-classes"
  fi
  unzip -qo "$f" -d "$t/aar/$n"
  [ -f "$t/aar/$n/classes.jar" ] && unzip -qo "$t/aar/$n/classes.jar" -d "$out"
  [ -n "$(find "$t/aar/$n/res" -type f 2>/dev/null)" ] && res+=(-S "$t/aar/$n/res")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
  --extra-packages com.mt.cp.xxl:com.peltero.mt.sdk:android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:com.android.databinding.library \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
