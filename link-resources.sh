#!/usr/bin/env bash
# Called by Maven: unpacks the AARs in target/aar, puts their jars in target/libs, links all resources
# with aapt into target/resources.ap_ and writes R.java for the app and each library into target/gen.
set -e
cd "$(dirname "$0")/target"
rm -rf aars libs gen && mkdir -p aars libs gen
res=() packages=()
for aar in aar/*.aar; do
  name=$(basename "$aar" .aar) dir=aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && cp "$jar" "libs/$name-$(basename "$jar")"; done
  if [ -d "$dir/res" ]; then
    # What aapt2 accepts and aapt v1 doesn't: <id name=".."/>, a format on android: attrs, undeclared "@id/".
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name=#<item type="id" name=#g; s#(<attr) format="[^"]*" (name="android:)#\1 \2#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)"
