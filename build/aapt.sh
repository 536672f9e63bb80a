#!/usr/bin/env bash
# Makes R (for ua.elrabex.music, common.player and each library package) and the resource apk that Robolectric
# reads, with Debian's aapt against the API 29 framework. Usage: aapt.sh <project root> <app target dir>
set -euo pipefail
root=$1; target=$2
aars=$root/build/android-libs/target/aar
gen=$target/generated-sources/r; libgen=$target/generated-sources/r-libs
# up to date: nothing in the manifest, the res or the libraries is newer than the resource apk
if [ -f "$target/resources.ap_" ] && [ -d "$gen" ] && [ -z "$(find "$root/src/main/AndroidManifest.xml" "$root/src/main/res" "$aars/.done" -newer "$target/resources.ap_" | head -1)" ]; then
  exit 0
fi
rm -rf "$gen" "$libgen"; mkdir -p "$gen" "$libgen"
args=(); pkgs=common.player
for dir in "$aars"/*/; do
  case $(basename "$dir") in *-25.4.0) continue ;; esac   # the support line's res can't link beside AndroidX
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  pkgs=$pkgs:$pkg
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# the program has its own Manifest class (src/main/java/ua/elrabex/music/Manifest.java)
rm -f "$gen/ua/elrabex/music/Manifest.java"
# library R classes go to javac alone; kotlinc sees the app's own R classes
( cd "$gen" && find . -name R.java ! -path ./ua/elrabex/music/R.java ! -path ./common/player/R.java -print0 |
  while IFS= read -r -d '' f; do mkdir -p "$libgen/$(dirname "$f")"; mv "$f" "$libgen/$f"; done )
