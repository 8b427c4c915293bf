#!/usr/bin/env python3
"""Writes a plain placeholder image: one solid square of one colour, as a small PNG.
Usage: placeholder_png.py OUT.png '#RRGGBB' [SIZE]"""
import struct
import sys
import zlib


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xFFFFFFFF)


def main():
    out, colour = sys.argv[1], sys.argv[2].lstrip("#")
    size = int(sys.argv[3]) if len(sys.argv) > 3 else 24
    rgb = bytes.fromhex(colour)
    rows = b"".join(b"\0" + rgb * size for _ in range(size))
    png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
    png += chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b"")
    with open(out, "wb") as f:
        f.write(png)


if __name__ == "__main__":
    main()
