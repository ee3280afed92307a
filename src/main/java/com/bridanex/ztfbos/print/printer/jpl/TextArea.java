/*
 * Lays out one string as wrapped lines inside a rectangle and passes each line to the text drawer
 * of the owning JPL. The setters only store values, and drawOut reads them when it runs, so set
 * the format before calling drawOut; the settings then apply to every later call. Each line is
 * measured in per-character cell widths and placed by JPL.alignX. The next line starts lineH plus
 * rowSpace further down.
 */
package com.bridanex.ztfbos.print.printer.jpl;

import com.bridanex.ztfbos.print.printer.Printer_define.ALIGN;
import com.bridanex.ztfbos.print.printer.Printer_define.FONT_ID;

/**
 * 文本框：setArea 定区域，setFont/setSpace/setFontBold/setFontEnlarge 定格式，drawOut 按区域宽度折行，
 * 超出区域高度的行不画。
 */
public class TextArea {
    private final JPL jpl;
    private int x, y, width, height;
    private int colSpace, rowSpace;
    private FONT_ID asciiFont = FONT_ID.ASCII_12x24, otherFont = FONT_ID.GBK_24x24;
    private boolean bold;
    private Text.TEXT_ENLARGE enlargeX = Text.TEXT_ENLARGE.x1, enlargeY = Text.TEXT_ENLARGE.x1;

    TextArea(JPL jpl) {
        this.jpl = jpl;
    }

    public void setArea(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSpace(int colSpace, int rowSpace) {
        this.colSpace = colSpace;
        this.rowSpace = rowSpace;
    }

    public void setFont(FONT_ID asciiFont, FONT_ID otherFont) {
        this.asciiFont = asciiFont;
        this.otherFont = otherFont;
    }

    public void setFontBold(boolean bold) {
        this.bold = bold;
    }

    public void setFontEnlarge(Text.TEXT_ENLARGE enlargeX, Text.TEXT_ENLARGE enlargeY) {
        this.enlargeX = enlargeX;
        this.enlargeY = enlargeY;
    }

    public boolean drawOut(ALIGN align, String text) {
        // A null text is drawn as the literal word null, not skipped.
        String s = text == null ? "null" : text;
        // Cell widths include the column spacing and are scaled by the horizontal enlargement;
        // e.g. a 12-wide ASCII font with colSpace 2 at x2 takes (12 + 2) * 2 = 28 per character.
        int asciiW = (asciiFont.width + colSpace) * enlargeX.value;
        int otherW = (otherFont.width + colSpace) * enlargeX.value;
        // A line takes the taller of the two fonts, so mixed ASCII and other text on one line
        // never overlaps the next.
        int lineH = Math.max(asciiFont.height, otherFont.height) * enlargeY.value;
        int top = y;
        int start = 0;
        // A line is drawn only if its full height fits above y + height. Any text left after the
        // last fitting line is dropped, and true is still returned.
        while (start < s.length() && top + lineH <= y + height) {
            int end = start;
            int used = 0;
            while (end < s.length()) {
                // Characters below 0x80 use the ASCII cell width, and every other character uses
                // the other font's width.
                int w = s.charAt(end) < 0x80 ? asciiW : otherW;
                // The end > start test puts at least one character on each line. A character wider
                // than the whole area still moves the loop forward, and that line overflows the
                // width.
                if (used + w > width && end > start) {
                    break;
                }
                used += w;
                end++;
            }
            String line = s.substring(start, end);
            // used is the measured width of this line, so alignment works on the real line width
            // rather than the area width. If one line fails, the method returns false and earlier
            // lines stay drawn.
            if (!jpl.text.drawOut(JPL.alignX(align, x, x + width, used), top, line, otherFont.height, bold, false,
                    false, false, enlargeX, enlargeY, JPL.ROTATE.x0)) {
                return false;
            }
            top += lineH + rowSpace;
            start = end;
        }
        return true;
    }
}
