#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that copy-dependencies put in target/aar onto the
# class path (target/classes), then links their resources and src/main/res with aapt2 into
# target/resources.ap_ and the R classes in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports beside the manifest's own.
R_PACKAGES="app app.comments app.core.sharedui app.discover app.feature.sso app.sso app.taboola app.teaser
 com.jaltevio.corkbeo com.jaltevio.discover com.jaltevio.notifications com.jaltevio.myaccount com.jaltevio.sharedui com.jaltevio.sso
 com.jaltevio.tutorial app.podcasts.resources com.jaltevio.generalerrorview app.shortcuts"
mkdir -p $T/classes $T/aapt $T/generated-sources/r
links=()
packages=()
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'
    done
  fi
  # Kotlin finds a library's top-level functions (e.g. TypedArray.use) only through its module file.
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true
  done
  if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
    [ -f $T/aapt/$name.zip ] || aapt2 compile --dir "$dir/res" -o $T/aapt/$name.zip
    links+=(-R $T/aapt/$name.zip)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $T/aapt/app.zip
[ -d src/main/res ] && aapt2 compile --dir src/main/res -o $T/aapt/app.zip && links+=(-R $T/aapt/app.zip)
extra=$(echo "${packages[@]}" $R_PACKAGES | tr ' \n' '::' | sed 's/:\+/:/g; s/^://; s/:$//')
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
stable=()
[ -f build/stable-ids.txt ] && stable=(--stable-ids build/stable-ids.txt)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt2 link -o $T/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml "${links[@]}" \
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "$extra" "${stable[@]}" "${assets[@]}"
# BuildConfig of the code's own R package, as the Android build writes it.
appid=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
mkdir -p $T/generated-sources/r/com/jaltevio/corkbeo
printf 'package com.jaltevio.corkbeo;\n\npublic final class BuildConfig {\n    public static final boolean DEBUG = false;\n    public static final String APPLICATION_ID = "%s";\n    public static final int VERSION_CODE = 298;\n    public static final String VERSION_NAME = "6.0.1";\n}\n' "$appid" \
  > $T/generated-sources/r/com/jaltevio/corkbeo/BuildConfig.java
