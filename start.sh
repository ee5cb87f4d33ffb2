#!/usr/bin/env bash
# Starts the program: the backend stand-in (stubs/gamebackend) on this machine, then the app under Robolectric
# through the manifest's launcher intent, with a screenshot of each screen under target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
PORT="${PORT:-18080}"
mvn -q -B test-compile
mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/backend.cp -Dmdep.includeScope=runtime
java -DprivacyStatus=2 -cp "target/classes:$(cat target/backend.cp)" gamebackend.GameBackend "$PORT" &
BACKEND=$!
trap 'kill $BACKEND' EXIT
sleep 1
mvn -B surefire:test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dbackend.url="http://127.0.0.1:$PORT/" -Dscreens.dir="$PWD/target/screens"
