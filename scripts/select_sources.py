#!/usr/bin/env python3
"""Build step: copies src/main/java into target/sources/main, less the files that the README's section
"Out of the build" lists (a line "- `path` ..." each; a path may hold * wildcards), so that kotlinc and
javac both compile the same set.

Arguments: basedir, build directory.
"""
import fnmatch, os, re, shutil, sys

def excluded_patterns(readme):
    patterns, inside = [], False
    for line in open(readme, encoding='utf-8'):
        if line.startswith('## '):
            inside = line.strip() == '## Out of the build'
        elif inside:
            m = re.match(r'- `([^`]+)`', line)
            if m:
                patterns.append(m.group(1))
    return patterns

def main(basedir, build):
    patterns = excluded_patterns(os.path.join(basedir, 'README.md'))
    src = os.path.join(basedir, 'src', 'main', 'java')
    out = os.path.join(build, 'sources', 'main')
    shutil.rmtree(out, ignore_errors=True)
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.relpath(os.path.join(folder, name), basedir)
            if any(fnmatch.fnmatchcase(path, p) for p in patterns):
                continue
            target = os.path.join(out, os.path.relpath(path, 'src/main/java'))
            os.makedirs(os.path.dirname(target), exist_ok=True)
            shutil.copyfile(os.path.join(basedir, path), target)

if __name__ == '__main__':
    main(*sys.argv[1:3])
