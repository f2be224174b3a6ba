#!/usr/bin/env bash
# Makes the resource apk (target/resources.ap_) and the R classes with Debian's aapt 1 (see shared/BUILD.md):
# the project's res first, then each AAR's res, dependents before their dependencies.
# Usage: aapt.sh ROOT_DIR TARGET_DIR
set -euo pipefail
root=$1; out=$2
aars=$root/android-deps/target/aars
work=$out/aapt
rm -rf "$work" "$out/generated-sources/r"
mkdir -p "$work/res" "$work/assets" "$work/r" "$out/generated-sources/r"

# Dependents before their dependencies; other AARs with res follow. Test-only AARs stay out.
first="material mediarouter media3-ui appcompat appcompat-resources constraintlayout viewpager2 recyclerview
  coordinatorlayout cardview palette media fragment activity transition drawerlayout viewpager
  customview-poolingcontainer customview vectordrawable-animated vectordrawable core-ktx core"
names=$first
for d in "$aars"/*/; do
  n=$(basename "$d")
  case " $(echo $first) monitor espresso-idling-resource " in *" $n "*) ;; *) names="$names $n";; esac
done

sargs=(-S "$root/src/main/res")
for n in $names; do
  src=$aars/$n/res
  [ -d "$src" ] && [ -n "$(ls -A "$src")" ] || continue
  cp -r "$src" "$work/res/$n"
  # aapt 1 needs these rewrites, which keep the meaning.
  find "$work/res/$n" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
  find "$work/res/$n" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  sargs+=(-S "$work/res/$n")
  [ -d "$aars/$n/assets" ] && cp -rn "$aars/$n/assets/." "$work/assets/"
done
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." "$work/assets/"

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${sargs[@]}" -A "$work/assets" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$work/r" -F "$out/resources.ap_"

# R for the project's packages and for each AAR whose classes use their own R.
pkgs="com.garlavo com.alletec.doris.ui com.alletec.doris.custom.ui"
for n in $names; do
  m=$aars/$n/AndroidManifest.xml
  [ -f "$m" ] && [ -f "$aars/$n/classes.jar" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] && unzip -p "$aars/$n/classes.jar" | grep -aF "${p//.//}/R\$" >/dev/null && pkgs="$pkgs $p"
done
for p in $pkgs; do
  d=$out/generated-sources/r/${p//.//}
  mkdir -p "$d"
  sed "s/^package com\.garlavo;/package $p;/" "$work/r/com/garlavo/R.java" > "$d/R.java"
done
