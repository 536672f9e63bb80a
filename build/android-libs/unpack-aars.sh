#!/usr/bin/env bash
# Unpacks each AAR in target/aar-files: its classes (classes.jar, libs/*.jar) into target/classes, the rest
# (res/, AndroidManifest.xml) into target/aar/<name>/ for aapt. Applies the three textual fixes that Debian's
# aapt1 needs in some AndroidX res.
set -euo pipefail
target=$1
stamp=$target/aar/.done
[ -f "$stamp" ] && [ "$(ls "$target/aar-files")" = "$(cat "$stamp")" ] && exit 0
rm -rf "$target/aar"; mkdir -p "$target/aar" "$target/classes"
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
      -e 's/"@id\//"@+id\//g'
  fi
done
ls "$target/aar-files" > "$stamp"
