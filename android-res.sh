#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (working dir = project basedir).
# Input : target/aars.txt  (':'-separated AAR paths, written by dependency:build-classpath)
# Output: target/aar/<name>/          unpacked AARs
#         target/classes/             every AAR's classes.jar + libs/*.jar extracted (=> compile AND test class path)
#         target/generated-sources/r  R.java for the app package, com.zaldevel.supportlibrary and each AAR package whose classes use their R
#         target/AndroidManifest.xml  app manifest + the AARs' <application> children (naive merge)
#         target/resources.ap_        compiled resources (resources.arsc + binary XML + assets) for Robolectric
#         target/test-classes/com/android/tools/test_config.properties   tells Robolectric where they are
set -euo pipefail
MANIFEST=src/main/AndroidManifest.xml
OWN_EXTRA_PKGS=com.zaldevel.supportlibrary      # further own packages whose code imports <pkg>.R (space-separated)
manifest_pkg() { sed -n '/package="/{s/.*package="\([^"]*\)".*/\1/p;q}' "$1"; }
APP_PKG=$(manifest_pkg "$MANIFEST")
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: installing aapt android-framework-res unzip (Debian)" >&2
  if [ "$(id -u)" = 0 ]; then SUDO=; else SUDO=sudo; fi
  $SUDO apt-get update -qq && $SUDO apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

T=target
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=(-S src/main/res)
inputs=(src/main/res "$MANIFEST" "$T/aars.txt")
if [ -d src/main/assets ]; then res+=(-A src/main/assets); inputs+=(src/main/assets); fi
pkgs=($OWN_EXTRA_PKGS)
libmanifests=()
IFS=: read -ra aars < "$T/aars.txt" || true   # file has no trailing newline
for aar in "${aars[@]}"; do
  # dir name <last groupId segment>.<artifactId>-<version>: android.arch.core:runtime and android.arch.lifecycle:runtime differ
  d="$T/aar/$(awk -F/ '{print $(NF-3) "." $(NF-2) "-" $(NF-1)}' <<<"$aar")"
  if [ ! -f "$d.stamp" ] || [ "$aar" -nt "$d.stamp" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
    done
    # This AAR needs an R class only if it has resources and its own classes reference <package>/R$...
    pkg=$(manifest_pkg "$d/AndroidManifest.xml")
    if [ -s "$d/R.txt" ] && [ -f "$d/classes.jar" ] && { unzip -p "$d/classes.jar" || true; } | grep -qaF "${pkg//.//}/R\$"; then
      echo "$pkg" > "$d.stamp"
    else
      : > "$d.stamp"
    fi
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -d "$d/assets" ] && res+=(-A "$d/assets")
  libmanifests+=("$d/AndroidManifest.xml")
  pkgs+=($(cat "$d.stamp"))
done

# Recompile resources only when something changed.
stamp="$T/resources.ap_"
if [ ! -f "$stamp" ] || [ -n "$(find "${inputs[@]}" -newer "$stamp" -print -quit)" ]; then
  # Naive manifest merge: copy every AAR's <application> children (activities, services, meta-data such as
  # com.google.android.gms.version) into the app's <application>. Needs </application> on a line of its own.
  {
    sed '/<\/application>/,$d' "$MANIFEST"
    awk '/<application/      { inapp=1; tag=1 }
         tag                { if ($0 ~ /\/>/) { inapp=0; tag=0 } else if ($0 ~ />/) tag=0; next }
         /<\/application>/  { inapp=0; next }
         inapp              { print }' "${libmanifests[@]}" | sed "s/\${applicationId}/$APP_PKG/g"
    sed -n '/<\/application>/,$p' "$MANIFEST"
  } > "$T/AndroidManifest.xml"
  rm -rf "$T/generated-sources/r"/* "$T/resources.ap_"
  aapt package -f -m --auto-add-overlay \
    -M "$T/AndroidManifest.xml" -I "$FW" "${res[@]}" \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -F "$T/resources.ap_"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
