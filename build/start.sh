#!/usr/bin/env bash
# The start command: builds, starts the backend stand-in (stubs/backend) on loopback with its WNS
# access stand-in (wns.py, port WNS_PORT, else the backend's port + 1), then runs the app in
# Robolectric (com.tencent.qqmusicwatch.host.StartHost) with the settings watch.backend and
# wns.debug.ip pointing at them, driven by typed lines on standard input:
# show, tap TEXT|ID, type ID TEXT, back, wait [MS], png FILE, quit.
set -euo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-$PWD/target}
PORT=${BACKEND_PORT:-8931}
WNS_PORT=${WNS_PORT:-$((PORT + 1))}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile="$B/test-cp.txt" -Dbuild.dir="$B" "$@" >&2 </dev/null
python3 stubs/backend/server.py --port "$PORT" --app-key "${WATCH_APP_KEY:-YOUR_APP_KEY}" --wns-port "$WNS_PORT" >"$B/backend.log" 2>&1 &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null' EXIT
# The WNS channel carries a request under its CGI's WNS host name (WnsUrlMapper: the module gateway u.y.example), which
# the HTTP client resolves first, as on a device: here that name resolves to this machine.
printf '127.0.0.1 localhost %s u.y.example\n' "$(hostname)" >"$B/hosts"; export JDK_JAVA_OPTIONS="-Djdk.net.hosts.file=$B/hosts"
# Gson reflects the legacy user (LocalUser's listeners are Binders, whose mTransactionTraceNames is an
# AtomicReferenceArray): Android has no module wall, so java.base opens that package here too.
# As on a device, the app's own bound services (the SDK's player service) are created and run.
java --add-opens java.base/java.util.concurrent.atomic=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true -Dwatch.backend="http://127.0.0.1:$PORT" -Dwns.debug.ip="127.0.0.1:$WNS_PORT" -Xmx4g \
  -cp "$B/test-classes:$B/classes:$(cat "$B/test-cp.txt")" com.tencent.qqmusicwatch.host.StartHost
