#!/usr/bin/env bash
# Puts the unpacked AARs to use (Maven puts no AAR on a class path) and links the app's resources
# with Debian's aapt:
#  - each AAR's classes.jar (and libs/*.jar) into target/classes, test-only AARs into test-classes;
#  - src/main/res and every AAR's res/ into one resource package (resources.ap_) with R.java for the
#    app's R packages and the libraries' own;
#  - com/android/tools/test_config.properties, which points Robolectric at that package.
set -euo pipefail
target=${1:-target}
base=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
framework=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports. fi.hs.android.fronttopcenterwidget and fi.hs.android.onboarding are
# left out: their R$layout, R$anim and R$bool classes are in src/main/java.
app_packages=(
  fi.hs.android.front
  fi.hs.android.news
  fi.hs.android.issues
  fi.hs.android.lanecontentservice
  fi.hs.android.notificationsettings
  fi.hs.android.settings
  fi.hs.android.inapppurchase.ui
  fi.hs.android.common.databinding
  com.zallavex.spns.client.android.inbox
)

mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" \
  "$target/aar-res"
packages=("${app_packages[@]}")
res_args=(-S "$base/src/main/res")
for file in "$aar"/main/*.aar "$aar"/all/*.aar; do
  dir=${file%.aar}
  [ -d "$dir" ] && [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" -d "$dir"; }
done
for dir in "$aar"/main/*/; do
  name=$(basename "$dir")
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt (v1) refuses the <id name="..."/> shorthand of newer AARs.
    rm -rf "$target/aar-res/$name" && cp -r "$dir/res" "$target/aar-res/$name"
    find "$target/aar-res/$name" -name '*.xml' -path '*/values*' \
      -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$target/aar-res/$name")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for dir in "$aar"/all/*/; do
  [ -f "$aar/main/$(basename "$dir").aar" ] && continue
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$framework" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(realpath "$target/resources.ap_")
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=fi.hs.android
EOF
