// Stand-in for com.example.zicox.cpcl._PrinterPageImpl (Zicox printer demo SDK, not served): collects a
// label page as CPCL commands.
package com.example.zicox.cpcl;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Coordinates are printer dots. setPage starts a new page; getPageData gives the whole job ("!"
 * header, the commands, PRINT) as GBK bytes, and getCpclLen the length of the job built last.
 */
class _PrinterPageImpl {
    private static final Charset GBK = Charset.forName("GBK");
    /** Dots per ASCII character and per line in drawBoxText's wrapping; other characters take two. */
    private static final int CHAR_DOTS = 12, LINE_DOTS = 30;

    private final List<String> commands = new ArrayList<>();
    private int width, height;
    private int lastLength;

    void setPage(int width, int height) {
        this.width = width;
        this.height = height;
        commands.clear();
    }

    void drawLine(int x0, int y0, int x1, int y1, int lineWidth) {
        add("LINE", x0, y0, x1, y1, lineWidth);
    }

    void drawbox(int x0, int y0, int x1, int y1, int thickness) {
        add("BOX", x0, y0, x1, y1, thickness);
    }

    /**
     * @param font     CPCL font number
     * @param rotation 0, 90, 180 or 270 degrees
     */
    void drawText(int x, int y, String text, int font, int rotation, boolean bold, boolean reverse,
                  boolean underline) {
        if (bold) add("SETBOLD", 1);
        if (underline) add("UNDERLINE", "ON");
        add(textCommand(rotation), font, 0, x, y, text);
        if (reverse) add("INVERSE-LINE", x, y + LINE_DOTS / 2, x + textDots(text), y + LINE_DOTS / 2, LINE_DOTS);
        if (underline) add("UNDERLINE", "OFF");
        if (bold) add("SETBOLD", 0);
    }

    /**
     * Text wrapped into at most maxLines lines no wider than boxWidth dots; the first line is
     * indented by indent characters.
     */
    void drawBoxText(int x, int y, int boxWidth, int maxLines, String text, int font, boolean bold,
                     boolean reverse, int lineSpace, int indent) {
        if (text == null) {
            return;
        }
        List<String> lines = new ArrayList<>();
        int used = indent * CHAR_DOTS;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int dots = c < 0x80 ? CHAR_DOTS : 2 * CHAR_DOTS;
            if (used + dots > boxWidth && line.length() > 0) {
                lines.add(line.toString());
                line.setLength(0);
                used = 0;
            }
            line.append(c);
            used += dots;
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        for (int i = 0; i < lines.size() && i < maxLines; i++) {
            int left = x + (i == 0 ? indent * CHAR_DOTS : 0);
            drawText(left, y + i * (LINE_DOTS + lineSpace), lines.get(i), font, 0, bold, reverse, false);
        }
    }

    /**
     * @param rotation 0 for a horizontal barcode, otherwise vertical
     * @param barWidth narrow bar width in dots
     * @param barHeight barcode height in dots
     */
    void drawBarcode1D(int x, int y, String data, String type, int rotation, int barWidth, int barHeight) {
        add(rotation == 0 ? "BARCODE" : "VBARCODE", type, barWidth, 1, barHeight, x, y, data);
    }

    /** @param level error correction, "L", "M", "Q" or "H" */
    void drawBarcodeQR(int x, int y, String level, int cellSize, String data, int rotation) {
        add(rotation == 0 ? "BARCODE" : "VBARCODE", "QR", x, y, "M", 2, "U", cellSize);
        commands.add(level + "A," + data);
        commands.add("ENDQR");
    }

    /** Text printed white on black (the box width and line limit are not used). */
    void drawBackText(int x, int y, int boxWidth, String maxLines, String text, int font, boolean bold,
                      int rotation) {
        drawText(x, y, text, font, rotation, bold, true, false);
    }

    /** The bitmap as an EG graphic; pixels darker than threshold print black. */
    void drawBitmap_eg(Bitmap bitmap, int x, int y, int threshold) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
        StringBuilder hex = new StringBuilder(rowBytes * h * 2);
        for (int row = 0; row < h; row++) {
            for (int b = 0; b < rowBytes; b++) {
                int bits = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int col = b * 8 + bit;
                    if (col < w) {
                        int p = bitmap.getPixel(col, row);
                        int gray = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11 + 50) / 100;
                        if (gray < threshold) bits |= 0x80 >> bit;
                    }
                }
                hex.append(String.format("%02X", bits));
            }
        }
        add("EG", rowBytes, h, x, y, hex);
    }

    void clear() {
        commands.clear();
    }

    int getCpclLen() {
        return lastLength;
    }

    /** @param offset the "!" header's offset; @param copies how many labels to print (at least 1) */
    byte[] getPageData(int offset, int copies) {
        StringBuilder job = new StringBuilder();
        job.append("! ").append(offset).append(" 200 200 ").append(height).append(' ')
                .append(Math.max(1, copies)).append("\r\n");
        job.append("PAGE-WIDTH ").append(width).append("\r\n");
        for (String command : commands) {
            job.append(command).append("\r\n");
        }
        job.append("PRINT\r\n");
        byte[] data = job.toString().getBytes(GBK);
        lastLength = data.length;
        return data;
    }

    private void add(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            if (line.length() > 0) line.append(' ');
            line.append(part);
        }
        commands.add(line.toString());
    }

    private static String textCommand(int rotation) {
        switch (rotation) {
            case 90: return "TEXT90";
            case 180: return "TEXT180";
            case 270: return "TEXT270";
            default: return "TEXT";
        }
    }

    private static int textDots(String text) {
        int dots = 0;
        for (int i = 0; i < text.length(); i++) dots += text.charAt(i) < 0x80 ? CHAR_DOTS : 2 * CHAR_DOTS;
        return dots;
    }
}
