# Stand-in for the Java 8 runtime jar: makes <java.home>/lib/rt.jar from this JDK's java/javax classes.
j=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")}
[ -f "$j/lib/rt.jar" ] && exit
d=$(mktemp -d)
"$j/bin/jimage" extract --dir "$d" --include 'regex:/[^/]+/javax?/.*' "$j/lib/modules"
"$j/bin/jar" cf "$j/lib/rt.jar" $(for m in "$d"/*; do echo -C "$m" .; done)
rm -rf "$d"
