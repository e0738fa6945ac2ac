#!/usr/bin/env bash
# Starts the local PostgreSQL server and creates the role and database `onemap` (password `onemap`)
# that 004's BdcQueryService example and tests use. Safe to run twice.
set -euo pipefail
SUDO=""; [ "$(id -u)" -eq 0 ] || SUDO="sudo"
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
$SUDO pg_ctlcluster "$ver" main start 2>/dev/null || true
as_pg() { $SUDO -u postgres "$@" 2>/dev/null || su postgres -c "$(printf '%q ' "$@")"; }
as_pg psql -qtc "select 1 from pg_roles where rolname='onemap'" | grep -q 1 \
  || as_pg psql -qc "create role onemap login password 'onemap'"
as_pg psql -qtc "select 1 from pg_database where datname='onemap'" | grep -q 1 \
  || as_pg psql -qc "create database onemap owner onemap"
