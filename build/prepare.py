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
aar_files = []
for d, _, files in os.walk(aars):
    for f in files:
        if f.endswith('.aar'):
            aar_files.append(os.path.join(d, f))
aar_files.sort()
if not os.path.exists(stamp) or os.path.getsize(stamp) == 0:
    os.makedirs(classes, exist_ok=True)
    unpacked = []
    for aar in aar_files:
        with zipfile.ZipFile(aar) as z:
            for name in z.namelist():
                if name == 'classes.jar' or re.match(r'libs/[^/]+\.jar$', name):
                    with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                        for entry in jar.namelist():
                            if entry.endswith('.class') or re.match(r'META-INF/[^/]+\.kotlin_module$', entry):
                                jar.extract(entry, classes)
                                unpacked.append(entry)
    with open(stamp, 'w') as h:
        h.write('\n'.join(unpacked))
# The project's own classes are compiled anew each time: classes of files that have left the build
# must not stay behind for others to compile against.
keep = set(open(stamp).read().split('\n'))
for d, _, files in os.walk(classes):
    for f in files:
        p = os.path.join(d, f)
        if os.path.relpath(p, classes).replace(os.sep, '/') not in keep:
            os.remove(p)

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

# 4. R classes, for the app and for each AndroidX AAR's package, with the same ids. The old
# support libraries' resources clash with AndroidX's and are left out; aapt 1 can't read a few
# newer forms, which are rewritten: <id name>, a format on an android: attr, an attr twice in one styleable, and attrs that
# a style names and no served library declares (the wearable support library's). android:lStar
# (API 31) is unknown to Debian's framework-res: it is put back into the R classes by its id.
res_dirs, packages = [], open('build/r-packages.txt').read().split()
aar_root = os.path.join(build, 'aar-res')
for aar in aar_files:
    if re.search(r'[/\\](com[/\\]android[/\\]support|android[/\\]arch)[/\\]', aar):
        continue
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not any(n.startswith('res/') for n in names):
            continue
        out = os.path.join(aar_root, os.path.basename(aar)[:-4])
        if not os.path.isdir(out):
            z.extractall(out, [n for n in names if n.startswith('res/')])
            for d, _, files in os.walk(out):
                for f in files:
                    if f.endswith('.xml') and os.path.basename(d).startswith('values'):
                        p = os.path.join(d, f)
                        s = open(p, encoding='utf-8').read()
                        t = s.replace('<attr name="android:lStar"/>', '')
                        t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
                        t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)

                        def dedupe(m):
                            seen = set()

                            def one(a):
                                if a.group(1) in seen:
                                    return ''
                                seen.add(a.group(1))
                                return a.group(0)
                            return re.sub(r'<attr\b[^>]*?name="([^"]+)"[^>]*?(?:/>|>.*?</attr>)', one, m.group(0), flags=re.S)
                        t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, t, flags=re.S)
                        if t != s:
                            open(p, 'w', encoding='utf-8').write(t)
        res_dirs.append(os.path.join(out, 'res'))
        packages.append(re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1))
missing_dir = os.path.join(aar_root, '_undeclared', 'res', 'values')
os.makedirs(missing_dir, exist_ok=True)
missing_file = os.path.join(missing_dir, 'attrs.xml')
missing = set(re.findall(r'name="([^"]+)"', open(missing_file).read())) if os.path.exists(missing_file) else set()
gen = os.path.join(build, 'generated-sources', 'r')
os.makedirs(gen, exist_ok=True)
os.makedirs('src/main/res', exist_ok=True)
for attempt in range(3):
    with open(missing_file, 'w') as h:
        h.write('<resources>\n%s</resources>\n' % ''.join('    <attr name="%s"/>\n' % a for a in sorted(missing)))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-J', gen, '-M', 'src/main/AndroidManifest.xml',
           '-S', 'src/main/res'] + [x for d in res_dirs for x in ('-S', d)] + ['-S', os.path.dirname(missing_dir),
           '-I', '/usr/share/android-framework-res/framework-res.apk', '-F', os.path.join(build, 'resources.ap_'),
           '--extra-packages', ':'.join(sorted(set(packages)))]
    r = subprocess.run(cmd, capture_output=True, text=True)
    new = set(re.findall(r"No resource found that matches the given name: attr '([^':]+)'", r.stderr)) - missing
    if r.returncode == 0 or not new:
        break
    missing |= new
if r.returncode:
    sys.exit('aapt failed:\n' + r.stderr)

LSTAR = 16844359  # android.R.attr.lStar


def put_back_lstar(path):
    src = open(path, encoding='utf-8').read()
    m = re.search(r'public static final int\[\] ColorStateListItem = \{([^}]*)\};', src)
    if not m or 'ColorStateListItem_android_lStar' in src:
        return
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
    at = sum(1 for i in ids if i < LSTAR)
    ids.insert(at, LSTAR)
    src = src[:m.start(1)] + ', '.join('0x%08x' % i for i in ids) + src[m.end(1):]
    src = re.sub(r'(public static final int ColorStateListItem_\w+ ?= ?)(\d+);',
                 lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= at)) + ';', src)
    src = src.replace('public static final int ColorStateListItem_android_alpha',
                      'public static final int ColorStateListItem_android_lStar=%d;\n        public static final int ColorStateListItem_android_alpha' % at, 1)
    open(path, 'w', encoding='utf-8').write(src)


for d, _, files in os.walk(gen):
    if 'R.java' in files:
        put_back_lstar(os.path.join(d, 'R.java'))

# 5. where Robolectric finds the manifest and the resource package (as the Android Gradle plugin
# would tell it)
cfg = os.path.join(build, 'classes', 'com', 'android', 'tools', 'test_config.properties')
os.makedirs(os.path.dirname(cfg), exist_ok=True)
with open(cfg, 'w') as h:
    h.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.tencent.qqmusicwatch\n'
            % (os.path.abspath('src/main/AndroidManifest.xml'), os.path.abspath(os.path.join(build, 'resources.ap_'))))
