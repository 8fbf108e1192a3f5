#!/usr/bin/env bash
# Copies src/main/java into $STAGED, less the files named in excluded-sources.txt, so that javac's
# -sourcepath (always passed by maven-compiler-plugin) cannot pull a left-out file back in.
set -euo pipefail
: "${SRC:?}" "${STAGED:?}" "${LIST:?}"
rm -rf "$STAGED"; mkdir -p "$STAGED"
cp -a "$SRC/." "$STAGED/"
grep -vE '^[[:space:]]*(#|$)' "$LIST" | sed 's/[[:space:]]*#.*//' | while read -r f; do
  rm -f "$STAGED/$f"
done
echo "staged $(find "$STAGED" -name '*.java' | wc -l) sources, $(grep -cvE '^[[:space:]]*(#|$)' "$LIST") left out"
