#!/usr/bin/env bash
# Compiles ALL of src/main/java (nothing left out) with stubs/java and R, and prints javac's
# errors. With arguments (paths or path prefixes under src/main/java, e.g. sollaro/com/sis/Login),
# prints only the errors in those files. With --fixpoint, works out the largest set of files that
# compiles on its own and writes it as excluded-sources.txt (the files outside that set).
# Needs one `mvn -B -q compile` first (for R.java and the unpacked AARs in target/).
set -uo pipefail
cd "$(dirname "$0")/.."
out=target/check; mkdir -p "$out"
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
cp="target/classes:$(cat target/classpath.txt)"
# files kept out on purpose carry a reason on their line in excluded-sources.txt ("path  # why")
kept=$(grep -E '^[^#].*#' excluded-sources.txt | sort || true)
all=$(cd src/main/java && find . -name '*.java' | sed 's#^\./##' | sort | comm -23 - <(echo "$kept" | sed 's/[[:space:]]*#.*//' | sort))
run() {  # $1 = file with the list of app sources to compile; errors -> $out/errors.txt
  rm -rf "$out/src" "$out/cls"; mkdir -p "$out/src" "$out/cls"
  (cd src/main/java && cpio -pdm --quiet "$OLDPWD/$out/src") < "$1"
  find "$out/src" stubs/java target/generated-sources/r -name '*.java' > "$out/all.txt"
  javac -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 --release 17 -implicit:none \
    -sourcepath "" -cp "$cp" -d "$out/cls" @"$out/all.txt" > "$out/errors.txt" 2>&1
  grep -oE "^$out/src/[^:]+\.java" "$out/errors.txt" | sed "s#^$out/src/##" | sort -u
}
if [ "${1:-}" = "--fixpoint" ]; then
  echo "$all" > "$out/set.txt"
  while :; do
    bad=$(run "$out/set.txt")
    if grep -qE '^(stubs|target/generated)' <(grep -oE '^[^:]+\.java' "$out/errors.txt"); then
      echo "errors outside src/main/java:"; grep -E '^(stubs|target/generated)' "$out/errors.txt" | head; exit 1; fi
    [ -z "$bad" ] && break
    echo "$(echo "$bad" | wc -l) files with errors; leaving them out and compiling again"
    comm -23 "$out/set.txt" <(echo "$bad") > "$out/set2.txt"; mv "$out/set2.txt" "$out/set.txt"
  done
  { echo "# Files left out of the build (paths under src/main/java), each until it compiles; the README says why."
    [ -n "$kept" ] && echo "$kept"
    comm -23 <(echo "$all") "$out/set.txt"; } > excluded-sources.txt
  echo "$(wc -l < "$out/set.txt") files compile; $(grep -vc '^#' excluded-sources.txt) left out"
  exit 0
fi
echo "$all" > "$out/set.txt"
bad=$(run "$out/set.txt")
if [ $# -eq 0 ]; then cat "$out/errors.txt"; else
  for p in "$@"; do grep -A4 -E "^$out/src/$p" "$out/errors.txt"; done | grep -v '^--$'
  echo "files with errors: $(for p in "$@"; do echo "$bad" | grep -E "^$p"; done | wc -l)"
fi
