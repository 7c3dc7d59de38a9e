#!/usr/bin/env bash
# Run setting of the tests (generate-test-resources): the company's own hosts ("https://" + company code +
# a domain, as BossBoardListActivity, CustomReportActivity and DocumentCheckActivity build them) point at
# this machine. Writes target/hosts (read through the JDK's jdk.net.hosts.file: the seed company's code
# DEMO001 under each domain, as OkHttp asks for it, in lower case) and target/hosts.p12 (made by keytool:
# the server stand-in's key and certificate for those domains, used as its key store and as the app's
# trust store). The surefire argLine in pom.xml names both; the stand-in's TLS port is server.tlsPort.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
domains="app-host.example boardhub.example cloudcubic.net materials-portal.example materials.example saas-platform.example"
{
  echo "127.0.0.1 localhost"
  for d in $domains; do echo "127.0.0.1 demo001.$d"; done
} > target/hosts
if [ ! -f target/hosts.p12 ]; then
  san=$(for d in $domains; do printf 'dns:*.%s,' "$d"; done)
  keytool -genkeypair -noprompt -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=server stand-in" \
    -ext "SAN=${san%,}" -storetype PKCS12 -keystore target/hosts.p12 -storepass stand-in -keypass stand-in
fi
