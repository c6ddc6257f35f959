#!/usr/bin/env bash
# Starts the app with Robolectric as its host; actions come one a line from standard input.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -ntp test-compile >&2 </dev/null
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  -Drobolectric.usePreinstrumentedJars=false -Djava.io.tmpdir=target/tmp "$@" com.peltero.cp.run.AppRunner
