#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin):
# 1. lays the sources that the build compiles into target/generated-sources/app:
#    src/main/java less the files named in build/not-yet-built.txt;
# 2. unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes into
#    target/classes, its res folder (ids in the long form that aapt v1 knows) for the link;
# 3. links the app's and the AARs' resources with aapt into target/resources.ap_ and writes
#    every R class into target/generated-sources/r;
# 4. tells Robolectric where the resources and the manifest are.
set -euo pipefail
base="$(cd "$(dirname "$0")/.." && pwd)"
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk

# 1. The compiled set.
app_src="$target/generated-sources/app"
rm -rf "$app_src"
mkdir -p "$app_src"
(cd "$base/src/main/java" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$target/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$base/build/not-yet-built.txt" | sort -u > "$target/left-out.txt"
comm -23 "$target/all-sources.txt" "$target/left-out.txt" > "$target/compiled-sources.txt"
(cd "$base/src/main/java" && while IFS= read -r f; do
  mkdir -p "$app_src/$(dirname "$f")"
  ln "$f" "$app_src/$f" 2>/dev/null || cp "$f" "$app_src/$f"
done < "$target/compiled-sources.txt")

# 2. The AARs. target/classes is laid anew, so that no class of a source that has left the
# compiled set stays on the class path.
rm -rf "$target/classes"
mkdir -p "$target/classes" "$target/aar-x"
res_args=()
packages=(com.jalbeza.baselibrary com.client.common)
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name="$(basename "$aar" .aar)"
  dir="$target/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done

# 3. Resources and R.
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
extra="$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.client.tarot.android$' | paste -sd: -)"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

# 4. Robolectric's view of the resources.
mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.client.tarot.android
EOF

# 5. Stand-ins for the device's native libraries that XlogManager loads (see stubs/native/empty.c).
mkdir -p "$target/native"
for lib in c++_shared marsxlog; do
  cc -shared -fPIC -o "$target/native/lib$lib.so" "$base/stubs/native/empty.c"
done
