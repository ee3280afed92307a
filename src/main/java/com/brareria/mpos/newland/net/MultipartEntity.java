/*
 * Builds a multipart/form-data request body in memory. Each add method writes one part straight
 * into a shared buffer: the boundary line and the part headers, then the content, then CRLF.
 * getBody copies the parts and appends the closing boundary without touching the buffer, so more
 * parts can still be added and each call returns everything written so far. getContentType
 * supplies the matching header value.
 */
package com.brareria.mpos.newland.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * multipart/form-data 请求体
 */
public class MultipartEntity {
    /**
     * Random per instance, so separate entities do not share a boundary; getContentType and every
     * part must use this same value.
     */
    private final String boundary = "----brareria" + UUID.randomUUID().toString().replace("-", "");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void addStringPart(String name, String value) {
        // For name a and value 1 this appends --boundary CRLF, then Content-Disposition:
        // form-data; name="a" CRLF CRLF, then 1 CRLF.
        writePart("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n", bytes(value));
    }

    public void addBinaryPart(String name, byte[] data) {
        writePart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n", data);
    }

    public void addFilePart(String name, File file) {
        // Reads the whole file into memory before writing the part, so an unreadable file raises
        // IllegalArgumentException and leaves the entity unchanged.
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                data.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("无法读取文件: " + file, e);
        }
        writePart("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n", data.toByteArray());
    }

    private void writePart(String head, byte[] body) {
        byte[] start = bytes("--" + boundary + "\r\n" + head);
        out.write(start, 0, start.length);
        out.write(body, 0, body.length);
        out.write('\r');
        out.write('\n');
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] getBody() {
        // With no parts the body is only the closing line --boundary-- CRLF.
        byte[] end = bytes("--" + boundary + "--\r\n");
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] parts = out.toByteArray();
        all.write(parts, 0, parts.length);
        all.write(end, 0, end.length);
        return all.toByteArray();
    }

    private static byte[] bytes(String s) {
        try {
            // UTF-8 support is required of every Java platform, so this catch is not reached in
            // practice.
            return s.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
