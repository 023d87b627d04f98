#!/usr/bin/env bash
# The start command: builds, starts the backend stand-in (stubs/backend) on loopback, then runs the
# app in Robolectric (com.tencent.qqmusicwatch.host.StartHost) with the setting watch.backend
# pointing at it, driven by typed lines on standard input:
# show, tap TEXT|ID, type ID TEXT, back, wait [MS], png FILE, quit.
set -euo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-$PWD/target}
PORT=${BACKEND_PORT:-8931}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile="$B/test-cp.txt" -Dbuild.dir="$B" "$@" >&2 </dev/null
python3 stubs/backend/server.py --port "$PORT" --app-key "${WATCH_APP_KEY:-YOUR_APP_KEY}" >"$B/backend.log" 2>&1 &
BACKEND=$!
trap 'kill $BACKEND 2>/dev/null' EXIT
# As on a device, the app's own bound services (the SDK's player service) are created and run.
java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.bindRealServices=true -Dwatch.backend="http://127.0.0.1:$PORT" -Xmx4g \
  -cp "$B/test-classes:$B/classes:$(cat "$B/test-cp.txt")" com.tencent.qqmusicwatch.host.StartHost
