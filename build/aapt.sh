#!/bin/bash
# Runs Debian's aapt (aapt1) over the app's res + every unpacked AAR's res.
# Env (set by the pom): AAR_DIR R_DIR OUT_AP FRAMEWORK_RES BASEDIR
set -euo pipefail
manifest="$BASEDIR/../src/main/AndroidManifest.xml"
app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
# aapt1 rejects some aapt2-era value syntax found in AARs: rewrite it in the unpacked copies (idempotent)
find "$AAR_DIR"/*/res -path '*/values*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r perl -pi -e '
  s|<id name="([^"]+)"\s*/>|<item type="id" name="$1"/>|g;
  s|<attr format="[^"]*" name="(android:[^"]+)"|<attr name="$1"|g;
  s|<attr name="(android:[^"]+)" format="[^"]*"|<attr name="$1"|g;'
# aapt1 does not allow a forward @id/ reference to an id declared later in the same layout
find "$AAR_DIR"/*/res -path '*/layout*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r perl -pi -e 's|"\@id/|"\@+id/|g'
sargs=(-S "$BASEDIR/../src/main/res")
for d in "$AAR_DIR"/*/; do
  d=${d%/}
  # the old support library repeats androidx core's resources; only its classes are wanted
  case "$d" in */com.android.support.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
done
rm -rf "$R_DIR"; mkdir -p "$R_DIR"
echo "aapt: $(( ${#sargs[@]} / 2 )) res folders"
# the app's assets go into the .ap_ too, where Robolectric reads them
if [ -d "$BASEDIR/../src/main/assets" ]; then sargs+=(-A "$BASEDIR/../src/main/assets"); fi
# app R.java (+ R.txt with every symbol); ids pinned by res/values/public.xml keep their values
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${sargs[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$R_DIR" --output-text-symbols "$R_DIR" \
  -F "$OUT_AP"
# one small R.java per AAR package (androidx.appcompat.R ...), instead of aapt's --extra-packages,
# which copies the whole app R (2.3 MB of source) into every package
perl "$(dirname "$0")/lib-r.pl" "$R_DIR/R.txt" "$R_DIR" "$AAR_DIR"/*/
perl "$(dirname "$0")/extra-r.pl" "$R_DIR/R.txt" "$(dirname "$0")/extra-r.txt" "$R_DIR"
rm "$R_DIR/R.txt"
