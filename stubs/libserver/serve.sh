#!/bin/bash
# Stand-in for the library server, http://libraries.projects.example/, which cannot be had here.
# Builds what it serves into target/libserver/htdocs, starts Debian's Apache httpd on it (httpd.conf),
# runs the command it is given, stops the server and returns that command's status.
# Started by root, Apache's workers run as www-data, which may not reach the checkout: the served
# folder lies in /tmp, and target/libserver/htdocs links to it.
set -e
cd "$(dirname "$0")/../.."
src=stubs/libserver
case "$(uname -m)" in
	x86_64) sys=linux64 ;;
	aarch64) sys=linuxarm ;;
	*) echo "serve.sh: no libraries for $(uname -m)" >&2; exit 1 ;;
esac
www=$(mktemp -d /tmp/libserver.XXXXXX)
chmod 755 "$www"
mkdir -p target/libserver
rm -rf target/libserver/htdocs
ln -s "$www" target/libserver/htdocs

# so FOLDER NAME [gcc options]: a small shared library served as FOLDER/<system>/NAME
so()
{
	mkdir -p "$www/$1/$sys"
	gcc -shared -fPIC "$src/lib.c" -o "$www/$1/$sys/$2" -Wl,-soname,"$2" "${@:3}"
}
so gluegen libgluegen_rt.so
so jogl libjogl_desktop.so
so rxtxcomm librxtxSerial.so
so v4l4j libv4l4j.so
so cavivst libcavivst.so
# libopencv_capture.so loads only after libopencv_core.so, the order that sort.lst gives
so opencv libopencv_core.so
so opencv libopencv_capture.so -Wl,--no-as-needed -L"$www/opencv/$sys" -lopencv_core
printf 'libopencv_core.so\nlibopencv_capture.so\n' > "$www/opencv/$sys/sort.lst"
mkdir -p "$www/surfacerawinput/$sys" "$www/msvc12/win64" "$www/caviasio/win64"
cp "$src/PublishGAC.exe" "$www/surfacerawinput/$sys/"
echo "SurfaceRawInput assembly stand-in" > "$www/surfacerawinput/$sys/SurfaceRawInput.dll"
for f in msvc12/win64/msvcr120.dll msvc12/win64/msvcp120.dll caviasio/win64/caviasio.dll
do
	echo "Windows library placeholder" > "$www/$f"
done

/usr/sbin/apache2 -d "$PWD" -f "$src/httpd.conf" -c "DocumentRoot $www" -k start
for i in $(seq 50)
do
	(exec 3<>/dev/tcp/127.0.0.1/28080) 2>/dev/null && break
	sleep 0.1
done
set +e
"$@"
status=$?
pid=$(cat target/libserver/httpd.pid)
kill "$pid"
while kill -0 "$pid" 2>/dev/null
do
	sleep 0.1
done
rm -rf "$www"
exit $status
