#!/bin/sh
# Part of the stand-in API server written for this project: makes, at setup, the TLS key and
# self-signed certificate of its chat websocket (wss). Output (default target/stub-tls):
#   server.p12  key + certificate, read by the server (AppConfig keys ws_keystore / ws_keystore_password)
#   trust.p12   the certificate alone, for the app's JVM:
#               -Djavax.net.ssl.trustStore=target/stub-tls/trust.p12 -Djavax.net.ssl.trustStorePassword=stub-server
# Usage: sh stubs/server/make-tls.sh [DIR]
set -e
cd "$(dirname "$0")/../.."
DIR=${1:-target/stub-tls}
PASS=stub-server
HOST=$(sed -n 's/^host=//p' src/main/resources/ymm.properties)
SAN="dns:localhost,ip:127.0.0.1"
[ -n "$HOST" ] && [ "$HOST" != localhost ] && SAN="dns:$HOST,$SAN"
mkdir -p "$DIR"
rm -f "$DIR/server.p12" "$DIR/trust.p12" "$DIR/server.crt"
keytool -genkeypair -alias stub-server -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${HOST:-localhost}" \
    -ext "SAN=$SAN" -keystore "$DIR/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS
keytool -exportcert -alias stub-server -keystore "$DIR/server.p12" -storetype PKCS12 -storepass $PASS -rfc -file "$DIR/server.crt"
keytool -importcert -noprompt -alias stub-server -file "$DIR/server.crt" -keystore "$DIR/trust.p12" -storetype PKCS12 -storepass $PASS
echo "made $DIR/server.p12 and $DIR/trust.p12"
