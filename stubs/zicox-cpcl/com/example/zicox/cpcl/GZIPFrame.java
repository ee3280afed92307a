// Stand-in for com.example.zicox.cpcl.GZIPFrame (Zicox printer demo SDK, not served).
package com.example.zicox.cpcl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

final class GZIPFrame {
    private GZIPFrame() {
    }

    /** The first len bytes of data, gzip-compressed. */
    static byte[] codec(byte[] data, int len) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data, 0, len);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
