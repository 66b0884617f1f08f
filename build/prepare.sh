#!/usr/bin/env bash
# Runs at generate-sources: stages the sources the build takes (build/sources.txt), unpacks the AAR
# libraries (classes into target/classes, res for aapt), compiles res into R and target/resources.ap_,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p src/main/res $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

python3 - <<'PY'
import fnmatch, os, shutil
pats = [l.strip() for l in open("build/sources.txt") if l.strip() and not l.startswith("#")]
out = "target/staged-src"
shutil.rmtree(out, ignore_errors=True)
for root in ("src/main/java", "stubs"):
    for top, _, files in os.walk(root):
        for f in files:
            if not f.endswith((".java", ".kt")):
                continue
            rel = os.path.relpath(os.path.join(top, f), root)
            keep = False
            for p in pats:
                if p.startswith("-"):
                    if fnmatch.fnmatch(rel, p[1:]): keep = False
                elif fnmatch.fnmatch(rel, p): keep = True
            if keep:
                dst = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dst), exist_ok=True)
                os.symlink(os.path.abspath(os.path.join(top, f)), dst)
PY

mkdir -p $T/native
[ $T/native/libsqlcipher.so -nt stubs/native/sqlcipher.c ] || gcc -shared -fPIC -o $T/native/libsqlcipher.so stubs/native/sqlcipher.c

unpack() { # $1 = folder of .aar files, $2 = where their classes go
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-x/$(basename "$aar" .aar)
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
          -e '/<attr name="android:lStar"/d' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      fi
      touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
    done
  done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes

args=(-S src/main/res)
pkgs=()
for d in $T/aar-x/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ "$p" != com.weldarel.dianary ] && pkgs+=("$p")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  $( [ -d src/main/assets ] && echo "-A src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$extra" -F $T/resources.ap_ 2> >(grep -v "libpng warning" >&2)

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.weldarel.dianary
PROPS
