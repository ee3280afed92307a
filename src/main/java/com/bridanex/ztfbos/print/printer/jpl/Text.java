package com.bridanex.ztfbos.print.printer.jpl;

import com.bridanex.ztfbos.print.printer.Printer_define.ALIGN;

/**
 * 单行文字。
 */
public class Text {
    public enum TEXT_ENLARGE {
        x1(1), x2(2), x3(3), x4(4);

        final int value;

        TEXT_ENLARGE(int value) {
            this.value = value;
        }
    }

    private final JPL jpl;

    Text(JPL jpl) {
        this.jpl = jpl;
    }

    /**
     * 在 (x, y) 画一行字。
     *
     * @param fontHeight 字高（点），ASCII 字宽为一半
     */
    public boolean drawOut(int x, int y, String text, int fontHeight, boolean bold, boolean reverse,
                           boolean underline, boolean deleteLine, TEXT_ENLARGE enlargeX, TEXT_ENLARGE enlargeY,
                           JPL.ROTATE rotate) {
        int flags = (bold ? 1 : 0) | (reverse ? 2 : 0) | (underline ? 4 : 0) | (deleteLine ? 8 : 0);
        return jpl.command(0x54, 0x00, x, y, fontHeight, flags, enlargeX.value, enlargeY.value, rotate.value,
                text == null ? "null" : text);
    }

    /** 在 startX 到 endX 之间按 align 对齐画一行字。 */
    public boolean drawOut(ALIGN align, int startX, int endX, int y, String text, int fontHeight, boolean bold,
                           boolean reverse, boolean underline, boolean deleteLine, TEXT_ENLARGE enlargeX,
                           TEXT_ENLARGE enlargeY, JPL.ROTATE rotate) {
        String s = text == null ? "null" : text;
        int width = JPL.textWidth(s, fontHeight / 2, fontHeight) * enlargeX.value;
        return drawOut(JPL.alignX(align, startX, endX, width), y, s, fontHeight, bold, reverse, underline,
                deleteLine, enlargeX, enlargeY, rotate);
    }
}
