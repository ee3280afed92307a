#!/usr/bin/env python3
"""Build step: the kotlin-android-extensions jar is built for kotlin-compiler-embeddable
(org.jetbrains.kotlin.com.intellij.*); kotlin-maven-plugin runs the plain compiler (com.intellij.*).
This rewrites the class-file constants and service files of the jar to the plain package.

Arguments: the jar, the relocated jar to write.
"""
import struct, sys, zipfile

OLD = (b'org/jetbrains/kotlin/com/intellij/', b'org.jetbrains.kotlin.com.intellij.')
NEW = (b'com/intellij/', b'com.intellij.')

def relocate_utf8(data):
    for old, new in zip(OLD, NEW):
        data = data.replace(old, new)
    return data

def relocate_class(data):
    """Rewrites the CONSTANT_Utf8 entries of a class file's constant pool."""
    out = bytearray(data[:10])
    count = struct.unpack('>H', data[8:10])[0]
    pos, index = 10, 1
    while index < count:
        tag = data[pos]
        if tag == 1:
            length = struct.unpack('>H', data[pos + 1:pos + 3])[0]
            text = relocate_utf8(data[pos + 3:pos + 3 + length])
            out += bytes([1]) + struct.pack('>H', len(text)) + text
            pos += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3,
                    17: 5, 18: 5, 19: 3, 20: 3}[tag]
            out += data[pos:pos + size]
            pos += size
            if tag in (5, 6):
                index += 1
        index += 1
    return bytes(out + data[pos:])

def main(src, dst):
    with zipfile.ZipFile(src) as zin, zipfile.ZipFile(dst, 'w', zipfile.ZIP_DEFLATED) as zout:
        for info in zin.infolist():
            data = zin.read(info)
            if info.filename.endswith('.class'):
                data = relocate_class(data)
            elif info.filename.startswith('META-INF/services/'):
                data = relocate_utf8(data)
            zout.writestr(info.filename, data)

if __name__ == '__main__':
    main(*sys.argv[1:3])
