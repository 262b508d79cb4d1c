#!/usr/bin/env bash
# Unpacks the AAR dependencies (Maven puts no AAR on a class path), runs aapt over the app's and the
# AARs' resources to make R and the resource APK, and writes Robolectric's test_config.properties.
# Called by exec-maven-plugin in generate-sources: android.sh <target dir> <generated sources dir>
set -euo pipefail
target=$1 gen=$2
base=$(cd "$(dirname "$0")/.." && pwd)
res_args=() pkgs=()
unpack() { # <aar dir> <classes dir>
  mkdir -p "$2"
  for aar in $(find "$1" -name '*.aar' 2>/dev/null | sort); do
    # the test set also lists the main AARs: those are unpacked once, into the main classes
    [ "$1" != "$target/aars/main" ] && [ -f "$target/aars/main/${aar#"$1"/}" ] && continue
    dir=$target/aar-unpacked/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-6)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack "$target/aars/main" "$target/classes"
main_res=("${res_args[@]}") main_pkgs=("${pkgs[@]}")
unpack "$target/aars/test" "$target/test-classes"
mkdir -p "$gen"
extra=$(IFS=:; echo "${main_pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" \
  -S "$base/src/main/res" "${main_res[@]}" \
  --extra-packages "$extra"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.bellalor
PROPS
