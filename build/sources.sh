#!/usr/bin/env bash
# Links the source files named in build/sources.txt (paths or globs under src/main/java, one a line, # comments)
# into target/included-src, the source root that both kotlinc and javac read.
set -euo pipefail
BASEDIR="$(cd "${1:-.}" && pwd)"
SRC="$BASEDIR/src/main/java"
DEST="$BASEDIR/target/included-src"
rm -rf "$DEST"; mkdir -p "$DEST"
cd "$SRC"
n=0
while IFS= read -r line; do
  line="${line%%#*}"; line="$(echo "$line" | xargs)"
  [ -z "$line" ] && continue
  found=0
  for f in $line; do
    [ -f "$f" ] || continue
    mkdir -p "$DEST/$(dirname "$f")"
    ln -sf "$SRC/$f" "$DEST/$f"
    found=1; n=$((n + 1))
  done
  [ $found = 1 ] || { echo "[sources] nothing matches: $line" >&2; exit 1; }
done < "$BASEDIR/build/sources.txt"
echo "[sources] $n files linked into target/included-src"
