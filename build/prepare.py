#!/usr/bin/env python3
"""Build step run by Maven (generate-sources), before kapt and the compilers.

1. Copies src/main/java and stubs/ to target/src-build; the hand-written ARouter injectors go to
   target/src-handwritten, which kotlinc reads and kapt does not.
2. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to target/classes
   (old support-library names mapped to AndroidX with Jetifier's table; WeChat SDK classes marked Java 6 so
   that they verify without stack maps), their res/ is fixed for Debian's aapt (AAPT1).
3. Runs aapt over src/main/res and the AARs' res into target/app.apk (the APK Robolectric loads) and writes
   R.java for the app's own R packages (every symbol) and for each AAR's package (its R.txt symbols).
With --after-kapt (run after kapt): drops a generated class that the sources already hold by hand.
"""
import json
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.syderia.camera'
# R packages the code imports besides the app's own; they get every symbol of the app.
OWN_R_PACKAGES = ['com.lib.base', 'com.lib.account', 'com.lib.webbridge', 'com.mobile2345.env',
                  'com.jaltetor.upgradecore', 'com.ff.tool.camera', 'com.lihang']
# AARs whose classes still name the support library.
JETIFY = re.compile(r'^(arouter-api|refresh-)')


def copy_sources():
    dest = os.path.join(TARGET, 'src-build')
    hand_dest = os.path.join(TARGET, 'src-handwritten')
    shutil.rmtree(dest, ignore_errors=True)
    shutil.rmtree(hand_dest, ignore_errors=True)
    for root in ('src/main/java', 'stubs'):
        top = os.path.join(BASE, root)
        for folder, _, names in os.walk(top):
            for name in names:
                path = os.path.join(folder, name)
                if not name.endswith(('.java', '.kt')):
                    continue
                # kapt would clash with a hand-written ARouter injector: kotlinc alone gets those
                out = os.path.join(hand_dest if '$$ARouter$$' in name else dest, os.path.relpath(path, top))
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy2(path, out)


# ---- class files -------------------------------------------------------------------------------------

def read_constant_pool(data):
    """Returns (entries, end offset); entries are (tag, offset, length) per slot, None for 2nd slots."""
    count = struct.unpack('>H', data[8:10])[0]
    pos, entries, i = 10, [None], 1
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4,
             19: 2, 20: 2}
    while i < count:
        tag = data[pos]
        if tag == 1:
            length = 3 + struct.unpack('>H', data[pos + 1:pos + 3])[0]
        else:
            length = 1 + sizes[tag]
        entries.append((tag, pos, length))
        pos += length
        i += 1
        if tag in (5, 6):
            entries.append(None)
            i += 1
    return entries, pos


def jetify_class(data, types):
    entries, end = read_constant_pool(data)
    out = bytearray(data[:10])
    changed = False
    for e in entries[1:]:
        if e is None:
            continue
        tag, pos, length = e
        if tag != 1:
            out += data[pos:pos + length]
            continue
        text = data[pos + 3:pos + length].decode('utf-8', 'surrogateescape')
        if 'android/support/' in text or 'android.support.' in text:
            new = re.sub(r'android[/.]support[/.][\w/.$]*\w',
                         lambda m: map_type(m.group(0), types), text)
            if new != text:
                changed = True
                raw = new.encode('utf-8', 'surrogateescape')
                out += b'\x01' + struct.pack('>H', len(raw)) + raw
                continue
        out += data[pos:pos + length]
    if not changed:
        return data
    return bytes(out) + data[end:]


def map_type(name, types):
    dotted = '.' in name and '/' not in name
    key = name.replace('.', '/') if dotted else name
    outer, _, inner = key.partition('$')
    mapped = types.get(outer)
    if mapped is None:
        return name
    result = mapped + ('$' + inner if inner else '')
    return result.replace('/', '.') if dotted else result


def mark_java6(data):
    """Java 7 classes without stack maps verify by type inference once marked as Java 6."""
    if struct.unpack('>H', data[6:8])[0] != 51:
        return data
    entries, _ = read_constant_pool(data)
    if any(e and e[0] in (15, 16, 18) for e in entries):
        return data
    return data[:6] + struct.pack('>H', 50) + data[8:]


def load_jetifier_types():
    jar = [f for f in os.listdir(os.path.join(TARGET, 'tools')) if f.startswith('jetifier-core')][0]
    with zipfile.ZipFile(os.path.join(TARGET, 'tools', jar)) as z:
        text = z.read('default.generated.config').decode()
    text = '\n'.join(l for l in text.splitlines() if not l.lstrip().startswith('#'))
    return json.loads(text)['map']['types']


def extract_jar(jar_bytes, classes, transform):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for info in z.infolist():
            if info.is_dir() or info.filename.startswith('META-INF/') and not (
                    info.filename.startswith('META-INF/services/') or info.filename.endswith('.kotlin_module')):
                continue
            data = z.read(info)
            if info.filename.endswith('.class') and transform:
                data = transform(data)
            out = os.path.join(classes, info.filename)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data)


# ---- AAR res fixes for AAPT1 ---------------------------------------------------------------------------

def fix_values(path):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

    def styleable(m):
        seen = set()
        lines = []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
            if a:
                if a.group(1) in seen and line.strip().endswith('/>'):
                    continue
                seen.add(a.group(1))
                if a.group(1).startswith('android:'):
                    line = re.sub(r'\s+format="[^"]*"', '', line)
            lines.append(line)
        return '\n'.join(lines)

    new = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', styleable, new, flags=re.S)
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def fix_ids(path):
    with open(path, encoding='utf-8') as f:
        text = f.read()
    new = text.replace('="@id/', '="@+id/')
    if new != text:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def unpack_aars():
    aar_dir = os.path.join(TARGET, 'aars')
    out_dir = os.path.join(TARGET, 'aar')
    classes = os.path.join(TARGET, 'classes')
    stamp = os.path.join(out_dir, '.done')
    names = sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar'))
    libs = []
    fresh = os.path.exists(stamp) and open(stamp).read() == '\n'.join(names) and os.path.isdir(classes)
    types = None
    for name in names:
        folder = os.path.join(out_dir, name[:-4])
        res = os.path.join(folder, 'res')
        if not fresh:
            shutil.rmtree(folder, ignore_errors=True)
            with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
                z.extractall(folder)
                transform = None
                if JETIFY.match(name):
                    types = types or load_jetifier_types()
                    transform = lambda d, t=types: jetify_class(d, t)
                elif name.startswith('wechat-sdk'):
                    transform = mark_java6
                for entry in z.namelist():
                    if entry == 'classes.jar' or entry.startswith('libs/') and entry.endswith('.jar'):
                        extract_jar(z.read(entry), classes, transform)
            for root, _, files in os.walk(res):
                for f in files:
                    if not f.endswith('.xml'):
                        continue
                    if os.path.basename(root).startswith('values'):
                        fix_values(os.path.join(root, f))
                    else:
                        fix_ids(os.path.join(root, f))
        with open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        has_res = os.path.isdir(res) and any(os.scandir(res))
        libs.append((package, res if has_res else None, os.path.join(folder, 'R.txt')))
    os.makedirs(out_dir, exist_ok=True)
    with open(stamp, 'w') as f:
        f.write('\n'.join(names))
    return libs


# ---- aapt and R -----------------------------------------------------------------------------------------

def parse_r_txt(path):
    symbols = {}
    if not os.path.exists(path):
        return symbols
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def r_body(symbols):
    """The R class body after its package line."""
    by_type = {}
    for (kind, name), (java_type, value) in sorted(symbols.items()):
        by_type.setdefault(kind, []).append('    public static final %s %s = %s;' % (
            java_type, name, value if java_type == 'int' else 'new int[] ' + value))
    lines = ['', 'public final class R {']
    for kind in sorted(by_type):
        lines.append('  public static final class %s {' % kind)
        lines.extend(by_type[kind])
        lines.append('  }')
    lines.append('}')
    return '\n'.join(lines) + '\n'


def write_r(package, body, gen):
    out = os.path.join(gen, package.replace('.', '/'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as f:
        f.write('package %s;\n' % package + body)


def run_aapt(libs):
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    symbols_dir = os.path.join(TARGET, 'r-txt')
    raw = os.path.join(TARGET, 'r-raw')
    for d in (gen, symbols_dir, raw):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-I', FRAMEWORK,
           '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'), '-J', raw,
           '--output-text-symbols', symbols_dir, '-F', os.path.join(TARGET, 'app.apk')]
    app_res = os.path.join(BASE, 'src/main/res')
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for _, res, _ in libs:
        if res:
            cmd += ['-S', res]
    assets = os.path.join(BASE, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)
    all_symbols = parse_r_txt(os.path.join(symbols_dir, 'R.txt'))
    own = [APP_PACKAGE] + OWN_R_PACKAGES
    body = r_body(all_symbols)
    for package in own:
        write_r(package, body, gen)
    done = set(own)
    for package, _, r_txt in libs:
        if package in done:
            continue
        done.add(package)
        wanted = parse_r_txt(r_txt)
        write_r(package, r_body({k: all_symbols[k] for k in wanted if k in all_symbols}), gen)
    shutil.rmtree(raw, ignore_errors=True)


def drop_generated_twins():
    """A class the sources already hold by hand (an ARouter injector) is not taken again from kapt's output."""
    kapt = os.path.join(TARGET, 'generated-sources', 'kapt', 'compile')
    for folder, _, names in os.walk(kapt):
        for name in names:
            rel = os.path.relpath(os.path.join(folder, name), kapt)
            if os.path.exists(os.path.join(TARGET, 'src-handwritten', rel[:-len('.java')] + '.kt')):
                os.remove(os.path.join(folder, name))


def main():
    if sys.argv[1:] == ['--after-kapt']:
        return drop_generated_twins()
    copy_sources()
    libs = unpack_aars()
    run_aapt(libs)


if __name__ == '__main__':
    sys.exit(main())
