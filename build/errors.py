#!/usr/bin/env python3
"""Compiles the tree and lists the compile errors grouped by source file.

  python3 build/errors.py                 whole tree, nothing left out (build dir target-whole);
                                          writes target-whole/errors.txt
  python3 build/errors.py --fill          the build with the left-out list: adds each file that
                                          fails to left-out.txt and compiles again, until green
Options: --build-dir DIR, --out FILE, --list FILE (with --fill: another left-out list, so that
several builds can run side by side in one checkout).
Kotlin compiles first; while it fails javac does not run, so the Java errors of a whole-tree run
come from a second pass with Kotlin skipped (Java files that use Kotlin classes fail there too).
"""
import argparse, collections, os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
ERR = re.compile(r'^\[ERROR\] (/\S+?\.(?:kt|java)):\[(\d+),(\d+)\] (.*)$')


def compile_once(build_dir, leftout, kotlin=True):
    cmd = ['mvn', '-B', '-q', 'compile', '-Dbuild.dir=' + build_dir, '-Dleftout.file=' + leftout]
    if not kotlin:
        cmd.append('-Dkotlin.compile.phase=none')
    r = subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True)
    errors = collections.OrderedDict()
    src = os.path.join(build_dir, 'src-filtered') + os.sep
    for line in (r.stdout + r.stderr).splitlines():
        m = ERR.match(line)
        if m:
            path = m.group(1)
            rel = path[len(src):] if path.startswith(src) else os.path.relpath(path, ROOT)
            errors.setdefault(rel, []).append('%s:%s %s' % (m.group(2), m.group(3), m.group(4)))
    return r.returncode, errors, r.stdout


def origin(rel):
    for root in ('src/main/java', 'stubs/java'):
        if os.path.exists(os.path.join(ROOT, root, rel)):
            return rel
    return None


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--fill', action='store_true')
    ap.add_argument('--build-dir')
    ap.add_argument('--out')
    ap.add_argument('--list')
    a = ap.parse_args()
    if a.fill:
        build_dir = a.build_dir or os.path.join(ROOT, 'target')
        listfile = os.path.abspath(a.list) if a.list else os.path.join(ROOT, 'left-out.txt')
        for round_ in range(1, 200):
            rc, errors, out = compile_once(build_dir, listfile)
            if rc == 0:
                print('green after %d rounds' % round_)
                return
            files = [f for f in errors if origin(f)]
            if not files:
                sys.stdout.write(out[-5000:])
                sys.exit('failed with no source error to leave out')
            with open(listfile, 'a', encoding='utf-8') as h:
                for f in files:
                    h.write('%s  # does not compile: %s\n' % (f, errors[f][0].split(' ', 1)[1][:120]))
            print('round %d: left out %d files' % (round_, len(files)), flush=True)
        return
    build_dir = a.build_dir or os.path.join(ROOT, 'target-whole')
    out = a.out or os.path.join(build_dir, 'errors.txt')
    rc, errors, _ = compile_once(build_dir, 'none')
    kinds = [('kotlin', errors)]
    if rc != 0:
        _, jerrors, _ = compile_once(build_dir, 'none', kotlin=False)
        kinds.append(('java, with Kotlin skipped', {k: v for k, v in jerrors.items() if k.endswith('.java')}))
    with open(out, 'w', encoding='utf-8') as h:
        for name, errs in kinds:
            h.write('### %s: %d errors in %d files\n' % (name, sum(map(len, errs.values())), len(errs)))
            for f in sorted(errs):
                h.write('== %s (%d)\n' % (f, len(errs[f])))
                for e in errs[f]:
                    h.write('   %s\n' % e)
    print('wrote', out)


if __name__ == '__main__':
    main()
