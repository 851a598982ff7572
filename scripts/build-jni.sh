#!/usr/bin/env bash
# Builds the JNI stand-in libJNIEncrypt.so (stubs/jni) for this machine (x86_64 or aarch64) with the JDK's headers.
set -euo pipefail
BASEDIR="$1"; TARGET="$2"
JH="${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}"
mkdir -p "$TARGET/native"
gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -o "$TARGET/native/libJNIEncrypt.so" "$BASEDIR/stubs/jni/jni_encrypt.c"
