#!/usr/bin/env python3
"""Build step: copies src/main/java into target/sources/main, less the files that the README's section
"Out of the build" lists (a line "- `path` ..." each; a path may hold * wildcards), and adds each
stand-in source folder stubs/<name>/, so that kotlinc and javac both compile the same set.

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
    out = os.path.join(build, 'sources', 'main')
    shutil.rmtree(out, ignore_errors=True)
    roots = ['src/main/java']
    stubs = os.path.join(basedir, 'stubs')
    if os.path.isdir(stubs):
        # stubs/server (backend) is a stand-in for tests: built with the tests
        roots += ['stubs/' + name for name in sorted(os.listdir(stubs))
                  if os.path.isdir(os.path.join(stubs, name)) and name != 'server']
    for root in roots:
        for folder, _, files in os.walk(os.path.join(basedir, root)):
            for name in files:
                path = os.path.relpath(os.path.join(folder, name), basedir)
                if not name.endswith(('.java', '.kt')) or any(fnmatch.fnmatchcase(path, p) for p in patterns):
                    continue
                target = os.path.join(out, os.path.relpath(path, root))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                shutil.copyfile(os.path.join(basedir, path), target)

if __name__ == '__main__':
    main(*sys.argv[1:3])
