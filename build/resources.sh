#!/usr/bin/env bash
# Build step (run by Maven at generate-sources): puts the AARs' classes on the class paths,
# compiles src/main/res with the AARs' res through Debian's aapt into target/app.ap_ and the R
# classes, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res_dirs=() packages=()
for aar in $T/aars/main/*.aar $T/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$T/classes
  if [[ $aar == $T/aars/test/* ]]; then
    [[ -f $T/aars/main/$name.aar ]] && continue
    dest=$T/test-classes
  fi
  dir=$T/aar/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [[ -f $jar ]] && unzip -qo "$jar" -d $dest
  done
  if [[ $dest == $T/classes && -d $dir/res && -n $(ls -A "$dir/res") ]]; then
    # aapt v1 reads neither <id name=".."/> nor a format on a redeclared android: attr.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
# Framework attrs newer than framework-res.apk (API 29), with their real ids.
aapt package -f -x -M build/shim/AndroidManifest.xml -S build/shim/res -I $FRAMEWORK -F $T/shim.apk 2>/dev/null
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
  -I $FRAMEWORK -I $T/shim.apk --extra-packages com.melsanor.commonlib:com.melsanor.user:com.melsanor.live \
  -J $T/generated-sources/r -F $T/app.ap_ 2>&1 | grep -vE 'entry count inconsistent|ResourceType W' || true
[[ -f $T/app.ap_ ]]
APP_R=$T/generated-sources/r/com/melsanor/sophon/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
kinds=$(grep -o 'public static class [a-z_]*' "$APP_R" | awk '{print $4}')
# The AARs' packages get small R classes that take the app's ids by extending its R.
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
  out=$T/generated-sources/r/${pkg//.//}/R.java
  mkdir -p "$(dirname "$out")"
  { echo "package $pkg;"; echo "public final class R {"
    for k in $kinds; do echo "  public static class $k extends com.melsanor.sophon.R.$k {}"; done
    echo "}"; } > "$out"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.melsanor.sophon
PROPS
