// Stand-in for the Newland ME3x POS reader SDK (com.newland.mtype), which no registry serves.
package com.newland.mtype.tlv;

import java.io.ByteArrayOutputStream;

public class TLVPackage {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void append(int tag, byte[] value) {
        if (tag > 0xff) {
            out.write(tag >> 8);
        }
        out.write(tag & 0xff);
        out.write(value.length);
        out.write(value, 0, value.length);
    }

    public byte[] pack() {
        return out.toByteArray();
    }
}
