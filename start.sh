#!/usr/bin/env bash
# The start: runs the stand-in backend (stubs/GameServerStub.java), launches the app under
# Robolectric, its host (AppHost among the tests), with ninetyfive.host.root pointing at the
# stand-in, and stops the stand-in after. Usage: ./start.sh [mobile password]
set -euo pipefail
cd "$(dirname "$0")"
port=${PORT:-8095}
java stubs/GameServerStub.java "$port" &
stub=$!
trap 'kill $stub' EXIT
for _ in $(seq 100); do
    (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null && break
    sleep 0.2
done
login=()
if [ $# -ge 2 ]; then
    login=(-Dmobile="$1" -Dpassword="$2")
fi
mvn -B -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false \
    -Dninetyfive.host.root="http://127.0.0.1:$port" "${login[@]}"
