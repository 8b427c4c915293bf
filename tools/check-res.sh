#!/usr/bin/env bash
# Runs aapt over src/main/res as the build does (needs one build first, for target/aars/main) and prints its errors.
set -u
cd "$(dirname "$0")/.."
args=()
for d in target/aars/main/*/res; do args+=(-S "$d"); done
out=$(mktemp -d)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  -J "$out" -F "$out/res.ap_" 2>&1 | grep -v "^\s*$"
rc=${PIPESTATUS[0]}
rm -rf "$out"
[ "$rc" = 0 ] && echo "res OK" || echo "aapt failed (rc=$rc)"
exit "$rc"
