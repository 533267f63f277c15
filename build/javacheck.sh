#!/usr/bin/env bash
# Development aid: runs javac over every Java source of a (failed) build, so that Java errors show
# while Kotlin still fails. Usage: build/javacheck.sh [build dir]
t=${1:-target}
out=$(mktemp -d)
find "$t/src" -name '*.java' > "$out/files"
javac -nowarn -proc:none -Xmaxerrs 100000 -encoding UTF-8 -d "$out" -cp "$(cat $t/jars.txt):$t/classes:$t/kotlin-classes" \
  -sourcepath "$t/src" @"$out/files" 2>&1 | grep -E '^/|error:' 
rm -rf "$out"
