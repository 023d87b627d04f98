#!/usr/bin/env python3
"""Build step run by Maven before compiling (see pom.xml).

1. Copies the sources that are in the build (src/main/java and stubs/java, less the
   files named in the left-out list) into <build>/src-filtered.
2. Puts the classes of the AARs that Maven fetched on the class path: each AAR's
   classes.jar and libs/*.jar are unpacked into <build>/classes.
3. Rewrites the Parcelize compiler plugin, built for the shaded embeddable compiler, to the
   plain names of the compiler that kotlin-maven-plugin runs.
4. Runs Debian's aapt on the manifest and src/main/res to make the R classes and the
   resource package that Robolectric loads.
Usage: prepare.py <basedir> <builddir> <left-out list or "none">
"""
import io, os, re, shutil, subprocess, sys, zipfile

base, build, leftout = sys.argv[1], sys.argv[2], sys.argv[3]
os.chdir(base)

# 1. sources
excluded = set()
if leftout != 'none' and os.path.exists(leftout):
    for line in open(leftout, encoding='utf-8'):
        path = line.split('#')[0].strip().split()
        if path:
            excluded.add(path[0])
dest = os.path.join(build, 'src-filtered')
wanted = {}
for root in ('src/main/java', 'stubs/java'):
    if not os.path.isdir(root):
        continue
    for d, _, files in os.walk(root):
        for f in files:
            if not f.endswith(('.java', '.kt')):
                continue
            src = os.path.join(d, f)
            rel = os.path.relpath(src, root)
            if rel.replace(os.sep, '/') in excluded:
                continue
            wanted[rel] = src
for d, _, files in os.walk(dest):
    for f in files:
        rel = os.path.relpath(os.path.join(d, f), dest)
        if rel not in wanted:
            os.remove(os.path.join(d, f))
for rel, src in wanted.items():
    out = os.path.join(dest, rel)
    if os.path.exists(out) and os.path.getmtime(out) >= os.path.getmtime(src) and os.path.getsize(out) == os.path.getsize(src):
        continue
    os.makedirs(os.path.dirname(out), exist_ok=True)
    shutil.copy2(src, out)

# 2. AAR classes and resources
aars = os.path.join(build, 'aars')
classes = os.path.join(build, 'classes')
stamp = os.path.join(build, 'aars.unpacked')
aar_res = []
for d, _, files in os.walk(aars):
    for f in sorted(files):
        if f.endswith('.aar'):
            aar_res.append(os.path.join(d, f))
aar_res.sort()
if not os.path.exists(stamp):
    os.makedirs(classes, exist_ok=True)
    for aar in aar_res:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', name):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                        for entry in jar.namelist():
                            if entry.endswith('.class') or re.match(r'META-INF/[^/]+\.kotlin_module$', entry):
                                jar.extract(entry, classes)
    open(stamp, 'w').close()

# 3. the Parcelize plugin: org/jetbrains/kotlin/com/intellij/... -> com/intellij/...
def unshade(data):
    out, pos = bytearray(data[:10]), 10
    count = int.from_bytes(data[8:10], 'big')
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = int.from_bytes(data[pos + 1:pos + 3], 'big')
            s = data[pos + 3:pos + 3 + n].replace(b'org/jetbrains/kotlin/com/intellij/', b'com/intellij/') \
                .replace(b'org.jetbrains.kotlin.com.intellij.', b'com.intellij.')
            out += bytes([1]) + len(s).to_bytes(2, 'big') + s
            pos += 3 + n
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[pos:pos + size]
            pos += size
            if tag in (5, 6):
                i += 1
        i += 1
    return bytes(out + data[pos:])

plugin = os.path.join(build, 'plugins', 'kotlin-parcelize-compiler.jar')
if os.path.exists(plugin) and not os.path.exists(plugin + '.unshaded'):
    with zipfile.ZipFile(plugin) as z, zipfile.ZipFile(plugin + '.tmp', 'w', zipfile.ZIP_DEFLATED) as o:
        for e in z.infolist():
            data = z.read(e)
            o.writestr(e, unshade(data) if e.filename.endswith('.class') and b'intellij' in data else data)
    os.replace(plugin + '.tmp', plugin)
    open(plugin + '.unshaded', 'w').close()

# 4. R classes
gen = os.path.join(build, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
os.makedirs('src/main/res', exist_ok=True)
extra = open('build/r-packages.txt').read().split()
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', 'src/main/AndroidManifest.xml',
       '-S', 'src/main/res', '-I', '/usr/share/android-framework-res/framework-res.apk',
       '-F', os.path.join(build, 'resources.ap_')]
if extra:
    cmd += ['--extra-packages', ':'.join(extra)]
subprocess.run(cmd, check=True)
