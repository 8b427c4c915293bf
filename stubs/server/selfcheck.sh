#!/bin/bash
# Self-check of the backend stand-in by hand: starts it on a spare port (plain http), runs the
# start-path calls with curl and prints each answer. Usage: bash stubs/server/selfcheck.sh [port]
PORT=${1:-8099}
BASE="http://127.0.0.1:$PORT/index.php?option=com_sted_mobile"
HERE=$(cd "$(dirname "$0")" && pwd)
python3 "$HERE/server.py" --port "$PORT" 2>/tmp/standin-selfcheck.log &
PID=$!
trap 'kill $PID' EXIT
sleep 1
JAR=$(mktemp)
show() { echo "== $1"; shift; curl -s -c "$JAR" -b "$JAR" "$@"; echo; }
show "white-label domains" "http://127.0.0.1:$PORT/index.php?option=com_billing&controller=demo&task=loginCMD&lang=en&uid=1"
show "ping" "$BASE&controller=login&task=ping"
show "wrong password (refused)" -H 'Content-Type: application/json' -d '{"username":"manager","password":"nope"}' "$BASE&controller=login&task=login"
LOGIN=$(curl -s -c "$JAR" -b "$JAR" -H 'Content-Type: application/json' -d '{"username":"manager","password":"manager123"}' "$BASE&controller=login&task=login")
echo "== staff login"; echo "$LOGIN"
TOKEN=$(echo "$LOGIN" | python3 -c 'import json,sys; print(json.load(sys.stdin)["data"]["accessToken"])')
show "pin_check before (no PIN)" -H 'Content-Type: application/json' -d '{"user_id":"101"}' "$BASE&controller=login&task=pin_check"
show "pin_create" -H 'Content-Type: application/json' -d '{"user_id":"101","pin":"1234"}' "$BASE&controller=login&task=pin_create"
show "pin_check after" -H 'Content-Type: application/json' -d '{"user_id":"101"}' "$BASE&controller=login&task=pin_check"
show "login_pin wrong (refused)" -H 'Content-Type: application/json' -d '{"user_id":"101","pin":"9999"}' "$BASE&controller=login&task=login_pin"
show "login_pin" -H 'Content-Type: application/json' -d '{"user_id":"101","pin":"1234"}' "$BASE&controller=login&task=login_pin"
show "control_centre (cookie)" "$BASE&controller=control_centre"
show "admin listSted (token)" "$BASE&controller=admin&task=listSted&access_token=$TOKEN"
show "video options" "$BASE&controller=video_gallery&task=ajax_child_start_opt&access_token=$TOKEN"
show "pin_reset wrong password (refused)" -H 'Content-Type: application/json' -d '{"user_id":"101","password":"x"}' "$BASE&controller=login&task=pin_reset"
show "pin_reset" -H 'Content-Type: application/json' -d '{"user_id":"101","password":"manager123"}' "$BASE&controller=login&task=pin_reset"
show "logout" -d "token=t&device=d&appVersion=v&place=p&stoppedPlace=s&androidSdk=35" "$BASE&controller=login&task=logout&access_token=$TOKEN"
show "listSted after logout (401)" -w ' [HTTP %{http_code}]' "$BASE&controller=admin&task=listSted&access_token=$TOKEN"
rm -f "$JAR"; JAR=$(mktemp)
PLOGIN=$(curl -s -c "$JAR" -b "$JAR" -H 'Content-Type: application/json' -d '{"username":"parent.brown","password":"parent123"}' "$BASE&controller=login&task=login")
echo "== parent login"; echo "$PLOGIN"
PTOKEN=$(echo "$PLOGIN" | python3 -c 'import json,sys; print(json.load(sys.stdin)["data"]["accessToken"])')
show "parent getAdminById" "http://127.0.0.1:$PORT/index.php?option=com_sted_parent_mobile&controller=admin&task=getAdminById&access_token=$PTOKEN&id=201"
rm -f "$JAR"
