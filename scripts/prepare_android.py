#!/usr/bin/env python3
"""Build step (exec-maven-plugin, generate-sources): turns the AARs in target/aars into classes and
resources, links the app's resources with Debian's aapt into R classes and the resources apk that
Robolectric loads, and writes Robolectric's test_config.properties.

Arguments: basedir, build directory, framework-res.apk, extra R packages (comma-separated).
"""
import os, re, shutil, subprocess, sys, zipfile

MAX_API = 29  # Debian's framework-res.apk is API 29: resource folders for newer APIs are dropped

def rewrite_res(src, dst):
    """Copies a res folder, rewriting what aapt (v1) can't read."""
    for folder in sorted(os.listdir(src)):
        m = re.search(r'-v(\d+)(?:$|-)', folder)
        if m and int(m.group(1)) > MAX_API:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            s, d = os.path.join(src, folder, name), os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(s, d)
                continue
            text = open(s, encoding='utf-8').read()
            if folder.startswith('values'):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr[^>]*name="android:[^"]+")\s+format="[^"]*"', r'\1', text)
                text = re.sub(r'(<attr)\s+format="[^"]*"(\s+name="android:[^"]+")', r'\1\2', text)
                text = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>',
                              r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
            else:
                text = text.replace('="@id/', '="@+id/')
            open(d, 'w', encoding='utf-8').write(text)

def read_symbols(path):
    table = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(None, 3)
        if len(parts) == 4:
            table[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return table

def write_library_r(package, lib_symbols, app_symbols, out_dir):
    lines = ['package %s;' % package, '', 'public final class R {']
    by_type = {}
    for (rtype, name), value in lib_symbols.items():
        by_type.setdefault(rtype, []).append((name, app_symbols.get((rtype, name), value)))
    for rtype in sorted(by_type):
        lines.append('  public static final class %s {' % rtype)
        for name, (jtype, value) in sorted(by_type[rtype]):
            if jtype == 'int[]':
                value = 'new int[] ' + value
            lines.append('    public static final %s %s = %s;' % (jtype, name, value))
        lines.append('  }')
    lines.append('}')
    path = os.path.join(out_dir, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write('\n'.join(lines) + '\n')

def main(basedir, build, framework, extra_packages):
    aars = os.path.join(build, 'aars')
    exploded = os.path.join(build, 'aar-exploded')
    classes = os.path.join(build, 'classes')
    android = os.path.join(build, 'android')
    gen = os.path.join(build, 'generated-sources', 'aapt')
    # target/classes is refilled each build, so no class of a file now out of the build lingers there
    for d in (exploded, android, gen, classes):
        shutil.rmtree(d, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    libraries = []
    for aar in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        name = aar[:-4]
        out = os.path.join(exploded, name)
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(out)
        libs = os.path.join(out, 'libs')
        jars = ['classes.jar'] + (['libs/' + j for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
                                  if os.path.isdir(libs) else [])
        for jar in jars:
            if not os.path.exists(os.path.join(out, jar)):
                continue
            with zipfile.ZipFile(os.path.join(out, jar)) as z:
                for entry in z.namelist():
                    if (entry.endswith('/') or entry.endswith('module-info.class')
                            or entry.startswith('META-INF/versions/') or entry == 'META-INF/MANIFEST.MF'
                            or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', entry)):
                        continue
                    target = os.path.join(classes, entry)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, 'wb') as f:
                        f.write(z.read(entry))
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            rewrite_res(res, os.path.join(out, 'res-aapt'))
        libraries.append(out)
    app_res = os.path.join(android, 'res')
    os.makedirs(app_res)
    if os.path.isdir(os.path.join(basedir, 'src/main/res')):
        rewrite_res(os.path.join(basedir, 'src/main/res'), app_res)
    assets = os.path.join(basedir, 'src/main/assets')
    shutil.copyfile(os.path.join(basedir, 'src/main/AndroidManifest.xml'), os.path.join(android, 'AndroidManifest.xml'))
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(android, 'AndroidManifest.xml'), '-I', framework, '-S', app_res]
    for lib in libraries:
        if os.path.isdir(os.path.join(lib, 'res-aapt')):
            cmd += ['-S', os.path.join(lib, 'res-aapt')]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-J', gen, '--output-text-symbols', android, '-F', os.path.join(android, 'resources.ap_')]
    if extra_packages:
        cmd += ['--extra-packages', extra_packages.replace(',', ':')]
    subprocess.run(cmd, check=True)
    app_symbols = read_symbols(os.path.join(android, 'R.txt'))
    for lib in libraries:
        rtxt, manifest = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
        if not (os.path.exists(rtxt) and os.path.getsize(rtxt) and os.path.exists(manifest)):
            continue
        package = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)
        write_library_r(package, read_symbols(rtxt), app_symbols, gen)
    config = os.path.join(build, 'generated-test-resources', 'android', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(android, 'AndroidManifest.xml'))
        f.write('android_merged_resources=%s\n' % app_res)
        f.write('android_merged_assets=%s\n' % (assets if os.path.isdir(assets) else os.path.join(android, 'assets')))
        f.write('android_resource_apk=%s\n' % os.path.join(android, 'resources.ap_'))
        f.write('android_custom_package=com.bridanex.ztfbos\n')

if __name__ == '__main__':
    main(*sys.argv[1:5])
