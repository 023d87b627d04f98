#!/usr/bin/env bash
# The start command: builds, then runs the app in Robolectric (com.tencent.qqmusicwatch.host.StartHost),
# driven by typed lines on standard input: show, tap TEXT|ID, type ID TEXT, back, wait [MS], png FILE, quit.
set -euo pipefail
cd "$(dirname "$0")/.."
B=${BUILD_DIR:-$PWD/target}
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile="$B/test-cp.txt" -Dbuild.dir="$B" "$@" >&2 </dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Xmx4g -cp "$B/test-classes:$B/classes:$(cat "$B/test-cp.txt")" \
  com.tencent.qqmusicwatch.host.StartHost
