#!/usr/bin/env bash
# Starts the program under Robolectric against the backend stand-in (stubs/server/server.py, https on 127.0.0.1:443,
# so run it as root or with the port open to users) and prints each screen it reaches.
# usage: tools/start.sh [user] [password] [pin]    (default: the seed's manager account)
cd "$(dirname "$0")/.."
if [ -x /usr/lib/jvm/temurin-25-jdk-amd64/bin/javac ]; then # the JDK .ci/run picks
  export JAVA_HOME=/usr/lib/jvm/temurin-25-jdk-amd64
else
  for jdk in $(ls -d /usr/lib/jvm/*/ | sort -V -r); do
    v=$("$jdk/bin/javac" -version 2>&1 | sed -E 's/^javac ([0-9]+).*/\1/')
    if [ -n "$v" ] && [ "$v" -ge 21 ] 2>/dev/null; then export JAVA_HOME=${jdk%/}; break; fi
  done
fi
exec mvn -q -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.user="${1:-manager}" -Dstart.password="${2:-manager123}" -Dstart.pin="${3:-1234}"
