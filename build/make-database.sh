#!/usr/bin/env bash
# Makes the shipped database asset from build/database.sql (Python's sqlite3 module).
set -euo pipefail
cd "$(dirname "$0")/.."
rm -f src/main/assets/database.db
python3 -c 'import sqlite3,sys; c=sqlite3.connect(sys.argv[1]); c.executescript(open(sys.argv[2]).read()); c.execute("PRAGMA user_version = 14"); c.commit(); c.close()' \
  src/main/assets/database.db build/database.sql
