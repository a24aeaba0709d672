#!/usr/bin/env python3
"""MAGA archive writer (.magg), the format data/PbkMagaFile reads: a stand-in for the publisher's
packing tool. Packs a folder (desc.txt, cover.html, 1.html ..., images/, media) into one archive.

    python3 stubs/maga.py <folder> <out.magg>
"""
import os
import struct
import sys
import zlib

HEADER_LENGTH = 48
NAME_LENGTH = 128
# Images and media are stored as they are (type 0); text is zlib-compressed (type 1).
STORED = ('.jpg', '.png', '.mp3', '.mp4', '.3gp')


def pack(folder):
    """The archive bytes of every file under folder, named by their path inside it."""
    names = sorted(os.path.relpath(os.path.join(d, f), folder).replace(os.sep, '/')
                   for d, _, files in os.walk(folder) for f in files)
    table, data = b'', b''
    for name in names:
        with open(os.path.join(folder, name), 'rb') as f:
            raw = f.read()
        stored = name.lower().endswith(STORED)
        body = raw if stored else zlib.compress(raw)
        encoded = name.encode('gb2312')[:NAME_LENGTH - 1]
        table += struct.pack('<4i', len(data), len(body), len(raw), 0 if stored else 1)
        table += encoded + b'\0' * (NAME_LENGTH - len(encoded))
        data += body
    zipped = zlib.compress(table)
    length = HEADER_LENGTH + len(zipped) + len(data)
    header = b'MAGA' + struct.pack('<11i', HEADER_LENGTH, 0, 0, length, len(names),
                                   len(zipped), len(table), 0, 0, 0, 0)
    return header + zipped + data


if __name__ == '__main__':
    with open(sys.argv[2], 'wb') as out:
        out.write(pack(sys.argv[1]))
