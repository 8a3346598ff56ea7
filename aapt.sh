#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the classpath,
# makes every R class and the resource package with Debian's aapt, and tells Robolectric
# where the manifest and the resource package are.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen" "$target/aar-res" "$target/ids/values"

unpack_classes() { # aar folder, destination
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
  done
  return 0
}

unzip_aars() { # folder of .aar files: each unzipped into a folder of its name
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d="${f%.aar}"
    [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
  done
  return 0
}
unzip_aars "$target/aars"
unzip_aars "$target/test-aars"

res_args=(-S "$base/src/main/res")
for aar in "$target"/aars/*/; do
  name="$(basename "$aar")"
  unpack_classes "$aar" "$target/classes"
  [ -d "$aar/res" ] || continue
  out="$target/aar-res/$name"
  rm -rf "$out" && cp -r "$aar/res" "$out"
  # aapt v1 reads none of these AAPT2-era forms
  find "$out" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
    -e '/<attr name="android:lStar"\/>/d' {} +
  res_args+=(-S "$out")
done
for aar in "$target"/test-aars/*/; do
  [ -d "$aar" ] && unpack_classes "$aar" "$target/test-classes"
done

# material refers forward to ids declared later: declare every @+id first
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$target/aar-res" 2>/dev/null \
    | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$target/ids/values/ids.xml"
res_args+=(-S "$target/ids")

packages=androidx.appcompat:androidx.appcompat.resources:androidx.cardview:androidx.constraintlayout.widget:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.transition:androidx.viewpager2:com.bumptech.glide:com.google.android.material:com.klinker.android.send_message

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -J "$gen" --custom-package com.calvilor.wms \
  --extra-packages "$packages" -F "$target/resources.ap_"

# the API 29 framework lacks android:lStar; core 1.9.0 reads it under its own index
for r in $(grep -rl 'int ColorStateListItem_lStar' "$gen"); do
  grep -q ColorStateListItem_android_lStar "$r" && continue
  idx="$(grep -oE 'int ColorStateListItem_lStar\s*=\s*[0-9]+' "$r" | grep -oE '[0-9]+$')"
  sed -i -E "s#(public static (final )?int ColorStateListItem_lStar\s*=\s*[0-9]+;)#\1\n        public static final int ColorStateListItem_android_lStar = $idx;#" "$r"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.calvilor.wms
PROPS
