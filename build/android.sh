#!/bin/sh
# Hands the unpacked AARs on (classes to javac and Robolectric, res to aapt), makes R and the
# resource APK with Debian's aapt, builds the HBCalc and Fresco memory stand-ins and tells Robolectric
# where it all is.
# Run by Maven (generate-sources) with the JDK's home as $1.
set -e
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native $T/assets/fonts
RES=""; PKGS=""
for f in $T/aar/*.aar; do
  a=${f%.aar}
  [ $a -nt $f ] || { rm -rf $a; unzip -qo $f -d $a; }
  [ -f $a/classes.jar ] && unzip -qqo $a/classes.jar -d $T/classes
  for j in $a/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes; done
  if [ -n "$(ls $a/res 2>/dev/null)" ]; then
    RES="$RES -S $a/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $a/AndroidManifest.xml | head -n 1)"
  fi
done
# the fonts FontManager loads, copied from Debian's fonts-dejavu-core
cp /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf $T/assets/fonts/fzyy.TTF
cp /usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf $T/assets/fonts/avenir_next_ult_light.otf
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A $T/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${PKGS#:}" \
  -J $T/generated-sources/r -F $T/app.apk
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" stubs/hbcalc/hbcalc.c -o $T/native/libHBCalc.so -lm
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" stubs/imagepipeline/imagepipeline.c -o $T/native/libimagepipeline.so
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.apk
android_custom_package=com.braravex.detector
P
