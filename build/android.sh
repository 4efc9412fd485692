#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aar, packages
# the app's and the libraries' resources with Debian's aapt into target/app.ap_, writes R for the
# app's packages and for each library, and tells Robolectric where the manifest and resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target x=target/aar-x gen=target/generated-sources/r
rm -rf "$x" "$gen"
mkdir -p "$x" "$gen" $t/classes $t/test-classes/com/android/tools $t/sym
res=()
for aar in $t/aar/*.aar; do
  d=$x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $d in */monitor-*|*/espresso-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$jar" ]; then unzip -qo "$jar" -d $out; fi; done
  [ -d "$d/res" ] || continue
  # aapt 1 reads neither <id> tags, nor formats on android: attributes, nor forward @id/ references.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
done
rm -rf $t/{,test-}classes/{module-info.class,META-INF/versions,META-INF/MANIFEST.MF}
aapt package -f -m --auto-add-overlay --no-version-vectors -J $gen -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --custom-package cn.g23c.panCamera --extra-packages cn.rennolor.module_ad:cn.rennolor.scyh_account \
  --output-text-symbols $t/sym -F $t/app.ap_
# A library's R holds the symbols of its own R.txt, with the ids that aapt gave them.
for txt in "$x"/*/R.txt; do
  pkg=$(grep -o 'package="[^"]*"' "$(dirname "$txt")/AndroidManifest.xml" | cut -d'"' -f2)
  [ -f "$gen/${pkg//.//}/R.java" ] && continue
  mkdir -p "$gen/${pkg//.//}"
  awk -v pkg="$pkg" 'NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); id[$2 " " $3] = v; next }
    ($2 " " $3) in id && !seen[$2 " " $3]++ {
      body[$2] = body[$2] "public static final " $1 " " $3 " = " id[$2 " " $3] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
      for (k in body) print "public static final class " k " {\n" body[k] "}"
      print "}" }' $t/sym/R.txt "$txt" > "$gen/${pkg//.//}/R.java"
done
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/app.ap_
android_custom_package=cn.g23c.panCamera
EOF
