#!/bin/bash
# Runs a command with the stand-in for the app's content and ad servers
# (stubs/server/ContentServer.java) answering on 127.0.0.1:${CONTENT_PORT:-80}: starts it unless
# something already answers there, waits for it (at most 60 s), runs the command, stops the server
# it started and exits with the command's code.   Usage: stubs/with-server.sh mvn -q test
here="$(cd "$(dirname "$0")" && pwd)"
port="${CONTENT_PORT:-80}"
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$port") 2>/dev/null; }
if ! answers; then
    java "$here/server/ContentServer.java" "$port" "$here/data" >&2 &
    pid=$!
    trap 'kill "$pid" 2>/dev/null; wait "$pid" 2>/dev/null' EXIT
    trap 'exit 130' INT TERM
    for _ in $(seq 120); do
        answers && break
        kill -0 "$pid" 2>/dev/null || { echo "with-server.sh: the content server did not start" >&2; exit 1; }
        sleep 0.5
    done
    answers || { echo "with-server.sh: nothing answers on port $port" >&2; exit 1; }
fi
"$@"
rc=$?
exit $rc
