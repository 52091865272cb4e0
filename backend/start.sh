#!/bin/bash
# Parse backend on 127.0.0.1: PostgreSQL, parse-server (port 1337), then the seed.
# Run as root (bash backend/start.sh); running it again only does what is missing.
set -euo pipefail
cd "$(dirname "$0")"
URL=http://127.0.0.1:1337/parse
APP_ID=ipsmap
MASTER_KEY=ipsmap-master
APP_KEY=demoAppKey
MAP_ID=lGaWCUtqoj

# What a fresh Debian machine lacks
pkgs=
ls /usr/lib/postgresql/*/bin/postgres >/dev/null 2>&1 || pkgs="$pkgs postgresql"
command -v curl >/dev/null || pkgs="$pkgs curl"
command -v npm >/dev/null || pkgs="$pkgs nodejs npm"
if [ -n "$pkgs" ]; then
  apt-get update -q && apt-get install -y -q --no-install-recommends $pkgs
fi
if [ package-lock.json -nt node_modules/.package-lock.json ]; then
  npm ci --no-audit --no-fund
fi

# PostgreSQL on 127.0.0.1 only; role and database "parse"
PGV=$(ls -d /usr/lib/postgresql/*/bin/postgres | sort -V | tail -1 | cut -d/ -f5)
[ -d /etc/postgresql/$PGV/main ] || pg_createcluster $PGV main
echo "listen_addresses = '127.0.0.1'" > /etc/postgresql/$PGV/main/conf.d/listen.conf
pg_ctlcluster $PGV main status >/dev/null || pg_ctlcluster $PGV main start
runuser -u postgres -- psql -qX -v ON_ERROR_STOP=1 -v name=parse -v pw=parse <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'name', :'pw')
  WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'name') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'name', :'name')
  WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'name') \gexec
SQL

# parse-server, unless one already answers
if [ "$(curl -s -o /dev/null -w '%{http_code}' $URL/health || true)" != 000 ]; then
  echo "parse-server already answers on $URL: not starting another"
else
  # (not the parse-server command: it would take the variable as a folder named "null")
  PARSE_SERVER_LOGS_FOLDER=null setsid node -e 'require("parse-server").ParseServer.startApp(require("./config.json"))' \
    >>parse-server.log 2>&1 </dev/null &
  echo $! >parse-server.pid
fi
for i in $(seq 60); do
  curl -s $URL/health | grep -q '"ok"' && break
  [ $i = 60 ] && { echo "parse-server did not start, see backend/parse-server.log" >&2; tail parse-server.log >&2; exit 1; }
  sleep 1
done

# Seed (master key; each step looks first, so it can run again)
api() { # METHOD PATH [curl options]
  local method=$1 path=$2; shift 2
  curl -sS --fail-with-body -X "$method" "$URL/$path" -H "X-Parse-Application-Id: $APP_ID" \
    -H "X-Parse-Master-Key: $MASTER_KEY" -H 'Content-Type: application/json' "$@"
}
id_of() { sed -n 's/.*"objectId":"\([^"]*\)".*/\1/p'; }
schema() { # CLASS FIELDS CLP
  api GET "schemas/$1" >/dev/null 2>&1 ||
    api POST "schemas/$1" -d "{\"className\":\"$1\",\"fields\":$2,\"classLevelPermissions\":$3}" >/dev/null
}
S='{"type":"String"}' N='{"type":"Number"}' B='{"type":"Boolean"}' G='{"type":"GeoPoint"}'
READ_ONLY='{"find":{"*":true},"get":{"*":true},"count":{},"create":{},"update":{},"delete":{},"addField":{}}'
OPEN='{"find":{"*":true},"get":{"*":true},"count":{"*":true},"create":{"*":true},"update":{"*":true},"delete":{},"addField":{"*":true}}'
schema Project "{\"name\":$S,\"buildingId\":$S,\"token\":$S,\"visible\":$B,\"isDebug\":$B,\"gpsFloorlayer\":$S,
  \"inToOut\":$N,\"outToIn\":$N,\"powerThreshold\":$N,\"angle\":$N,\"navigationZoom\":$N,\"isWiFi\":$B}" "$READ_ONLY"
schema App "{\"appKey\":$S,\"scheme\":$S,\"projects\":{\"type\":\"Relation\",\"targetClass\":\"Project\"}}" "$READ_ONLY"
schema Punch "{\"floor\":$S,\"locationRegion\":$S,\"lonlat\":$G,\"userId\":$S,\"appName\":$S,\"type\":$S,\"deviceId\":$S,
  \"project\":{\"type\":\"Pointer\",\"targetClass\":\"Project\"},\"app\":{\"type\":\"Pointer\",\"targetClass\":\"App\"}}" "$OPEN"
schema Group "{\"name\":$S,\"isPublic\":$B,\"project\":{\"type\":\"Pointer\",\"targetClass\":\"Project\"}}" "$OPEN"
schema GroupUser "{\"group\":{\"type\":\"Pointer\",\"targetClass\":\"Group\"},\"userId\":$S,\"lonlat\":$G,\"floor\":$S,
  \"exited\":$B}" "$OPEN"

app=$(api GET classes/App -G --data-urlencode "where={\"appKey\":\"$APP_KEY\"}" | id_of)
[ -n "$app" ] || app=$(api POST classes/App -d "{\"appKey\":\"$APP_KEY\",\"scheme\":\"ipsmapdemo\"}" | id_of)

# The map id the app ships: parse-server makes its own ids, so the project gets this one in the database
if ! api GET classes/Project/$MAP_ID >/dev/null 2>&1; then
  project=$(api GET classes/Project -G --data-urlencode 'where={"name":"星途购物中心"}' | id_of)
  [ -n "$project" ] || project=$(api POST classes/Project -d '{"name":"星途购物中心","buildingId":"demo_mall",
    "token":"demo-token","visible":true,"isDebug":false,"gpsFloorlayer":"1F","inToOut":0.5,"outToIn":0.5,
    "powerThreshold":-90,"angle":0,"navigationZoom":19,"isWiFi":false}' | id_of)
  runuser -u postgres -- psql -qX -d parse -v ON_ERROR_STOP=1 -v id=$MAP_ID -v old="$project" <<'SQL'
UPDATE "Project" SET "objectId" = :'id' WHERE "objectId" = :'old';
SQL
fi
api PUT classes/App/$app -d "{\"projects\":{\"__op\":\"AddRelation\",\"objects\":
  [{\"__type\":\"Pointer\",\"className\":\"Project\",\"objectId\":\"$MAP_ID\"}]}}" >/dev/null

echo "Parse backend ready: appId=$APP_ID serverURL=$URL appKey=$APP_KEY mapId=$MAP_ID"
