#!/bin/bash
# Puts the unpacked AARs' classes on the class path, links the resources with
# Debian's aapt (R for the libraries) and tells Robolectric where they are.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() packages=()
for file in "$T"/aar-files/*.aar; do
    dir="$T/aars/$(basename "$file" .aar)"
    [ -d "$dir" ] && continue
    unzip -qo "$file" -d "$dir"
    # Debian's aapt predates <id/> in values, formats on android: attributes and forward @id/.
    [ -f "$dir/res/values/values.xml" ] && sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$dir/res/values/values.xml"
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's/="@id\//="@+id\//g' {} + 2>/dev/null || true
done
for aar in "$T"/aars/*/; do
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null; done
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    if [ -f "$aar/R.txt" ] && [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$extra" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/app.ap_"
# The app's own R is the hand-kept src/main/java/com/rennevan/wellness/R.java (same ids, pinned by public.xml).
rm -f "$T/generated-sources/r/com/rennevan/wellness/R.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rennevan.wellness
PROPS
