#!/bin/sh
# Makes R and the resource apk.
set -e
cd target
mkdir -p r test-classes/com/android/tools
for aar in dependency/*.aar; do
    dir=${aar%.aar}
    unzip -qo $aar -d $dir
    unzip -qo $dir/classes.jar -d classes
    [ -d $dir/res ] && res="$res -S $dir/res"
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${packages#:} -J r -F res.apk
javac -d classes $(find r -name '*.java')
echo android_resource_apk=$PWD/res.apk > test-classes/com/android/tools/test_config.properties
