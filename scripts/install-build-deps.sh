#!/usr/bin/env bash
# Installs the Debian packages the Maven build needs (aapt v1 + framework-res.apk to link against).
set -euo pipefail
if command -v aapt >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
export DEBIAN_FRONTEND=noninteractive
SUDO=""; [ "$(id -u)" -ne 0 ] && SUDO="sudo"
$SUDO apt-get update -qq
$SUDO apt-get install -y -qq aapt android-framework-res >/dev/null
