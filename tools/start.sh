#!/usr/bin/env bash
# Starts the program under Robolectric against the backend stand-in (stubs/server/server.py, https on 127.0.0.1:443,
# so run it as root or with the port open to users) and prints each screen it reaches.
# usage: tools/start.sh [user] [password] [pin]    (default: the seed's manager account)
cd "$(dirname "$0")/.."
exec mvn -q -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.user="${1:-manager}" -Dstart.password="${2:-manager123}" -Dstart.pin="${3:-1234}"
