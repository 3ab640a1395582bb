#!/usr/bin/env bash
# The HTTPS server stand-in's side of the build (stubs/server): run by exec-maven-plugin (phase
# generate-test-resources) from the project directory. Writes target/stub-server/:
#   server.p12  the stand-in's TLS key store: self-signed, for both host names (made once, kept after)
#   trust.p12   a trust store holding just that certificate (surefire: -Djavax.net.ssl.trustStore)
#   hosts       the host names on 127.0.0.1, or on $STUB_SERVER_IP so that checkouts side by side
#               don't share a port (surefire: -Djdk.net.hosts.file)
set -euo pipefail
D=target/stub-server
PASS=changeit   # also in the pom's argLine and StubServer.PASS
mkdir -p "$D"
if [ ! -f "$D/server.p12" ]; then
  rm -f "$D/trust.p12"
  keytool -genkeypair -keystore "$D/server.p12" -storetype PKCS12 -storepass "$PASS" -alias server \
    -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=exam-api.example, O=server stand-in" \
    -ext "SAN=dns:exam-api.example,dns:api.developer.xiaomi.com"
fi
if [ ! -f "$D/trust.p12" ]; then
  keytool -exportcert -keystore "$D/server.p12" -storepass "$PASS" -alias server -file "$D/server.cer"
  keytool -importcert -noprompt -keystore "$D/trust.p12" -storetype PKCS12 -storepass "$PASS" -alias server \
    -file "$D/server.cer"
fi
echo "${STUB_SERVER_IP:-127.0.0.1} exam-api.example api.developer.xiaomi.com localhost" > "$D/hosts"
