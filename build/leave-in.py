#!/usr/bin/env python3
"""Writes build/left-out.txt: every file under src/main/java except the paths given (and those already
in the build, i.e. not listed in the current build/left-out.txt), folded to whole folders where a
folder is all out. Usage: python3 build/leave-in.py PATH... (paths relative to src/main/java);
--also-in REF also brings in what is in the build at git revision REF (for merges)."""
import os, sys, fnmatch
root = 'src/main/java'
lst = 'build/left-out.txt'
files = []
for d, _, fs in os.walk(root):
    for f in fs:
        files.append(os.path.relpath(os.path.join(d, f), root))
old = [l.strip() for l in open(lst) if l.strip() and not l.startswith('#')] if os.path.exists(lst) else ['**']
def matches(p, pat):
    if pat == '**': return True
    if pat.endswith('/**'): return p.startswith(pat[:-2])
    return p == pat
out = {f for f in files if any(matches(f, pat) for pat in old)}
args = sys.argv[1:]
if args[:1] == ['--also-in']:
    import subprocess
    ref = subprocess.run(['git', 'show', args[1] + ':' + lst], capture_output=True, text=True).stdout.split()
    out = {f for f in out if any(matches(f, pat) for pat in ref)}
    args = args[2:]
for arg in args:
    arg = arg.rstrip('/')
    out = {f for f in out if not (f == arg or f.startswith(arg + '/'))}
def fold(d):
    """Patterns for the out-files under folder d."""
    inside = [f for f in files if d == '' or f.startswith(d + '/')]
    if inside and all(f in out for f in inside):
        return [d + '/**'] if d else ['**']
    res = []
    subs = sorted({f[len(d) + 1 if d else 0:].split('/')[0] for f in inside})
    for s in subs:
        p = f'{d}/{s}' if d else s
        if p in files:
            if p in out: res.append(p)
        else:
            res += fold(p)
    return res
with open(lst, 'w') as fh:
    for p in fold(''):
        fh.write(p + '\n')
