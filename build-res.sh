#!/usr/bin/env bash
# The aapt step of the Maven build (run at generate-sources): puts the AARs' classes on the class
# paths, links the app's, Capacitor's and the AARs' resources with Debian's aapt (v1, API 29
# framework), generates R for every package and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
CAP=$T/npm/node_modules/@capacitor/android/capacitor/src/main
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res_args=(-S src/main/res -S "$CAP/res")
packages=com.getcapacitor.android
unpack() { # $1: aar, $2: where its classes go
  local x="$T/aar-x/$(basename "$1" .aar)"
  unzip -q -o "$1" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  if [ -d "$x/res" ]; then
    # aapt v1 knows neither aapt2's <id name=..> nor attributes newer than its framework (API 29)
    rm -rf "$x"/res/*-v3[0-9]
    find "$x/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    res_args+=(-S "$x/res")
  fi
  if [ -s "$x/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")
  fi
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do unpack "$aar" "$T/test-classes"; done

aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${res_args[@]}" -A "$CAP/assets" -F "$T/resources.ap_" -J "$T/generated-sources/r"

# androidx.core reads android:lStar by this name; the API 29 framework has no such attribute
find "$T/generated-sources/r" -name R.java -exec sed -i \
  's/^\(\s*public static final int ColorStateListItem\)_lStar = \(.*\)$/&\n\1_android_lStar = \2/' {} +

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
EOF
