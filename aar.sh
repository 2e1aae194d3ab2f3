#!/bin/bash
# Runs in generate-sources, after dependency:copy-dependencies put every AAR at target/aar/<groupId>.<artifactId>.aar.
# 1. unzip each AAR; its classes.jar (and libs/*.jar) go into target/classes (so on every class path);
# 2. aapt (v1) builds target/resources.ap_ (what Robolectric loads) and R.java for the app, the core
#    package (same resources) and each library package;
# 3. R2 of the core package (ButterKnife's constants for @BindView) is a copy of its R;
# 4. javac compiles the R classes into target/classes (apart from the app, so Lombok never walks them).
set -euo pipefail
cd "$(dirname "$0")"
T=target
# up to date? (nothing in pom.xml, the manifest or res/ is newer than the resource package)
[ -f $T/resources.ap_ ] && [ -z "$(find pom.xml aar.sh src/main/AndroidManifest.xml src/main/res $(ls -d src/main/assets 2>/dev/null) -newer $T/resources.ap_)" ] && exit 0
# regenerating: start target/classes afresh, so javac recompiles every app class against the new R ids
rm -rf $T/r $T/classes; mkdir -p $T/classes $T/r
RES=(); PKGS=(ru.fensazo.android.podcaster_core)
[ -d src/main/assets ] && RES+=(-A src/main/assets)
for a in $T/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/resources.ap_.tmp \
  --extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)"
CORE=$T/r/ru/fensazo/android/podcaster_core
sed 's/public final class R {/public final class R2 {/' $CORE/R.java > $CORE/R2.java
javac -nowarn -proc:none --release 8 -d $T/classes $(find $T/r -name 'R*.java')
mv $T/resources.ap_.tmp $T/resources.ap_
