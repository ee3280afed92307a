package com.bridanex.ztfbos.print.printer.jpl;

import com.bridanex.ztfbos.print.printer.Printer_define.ALIGN;

/**
 * 一维码(Code128)和二维码。
 */
public class Barcode {
    public enum BAR_UNIT {
        x1(1), x2(2), x3(3), x4(4);

        final int value;

        BAR_UNIT(int value) {
            this.value = value;
        }
    }

    public enum BAR_ROTATE {
        ANGLE_0(0), ANGLE_90(1), ANGLE_180(2), ANGLE_270(3);

        final int value;

        BAR_ROTATE(int value) {
            this.value = value;
        }
    }

    public enum QRCODE_ECC {
        LEVEL_L(0), LEVEL_M(1), LEVEL_Q(2), LEVEL_H(3);

        final int value;

        QRCODE_ECC(int value) {
            this.value = value;
        }
    }

    private final JPL jpl;

    Barcode(JPL jpl) {
        this.jpl = jpl;
    }

    /** Code128 在 startX 到 endX 之间按 align 对齐；宽度按每字符 11 个单元（加起止和校验）估算。 */
    public boolean code128(ALIGN align, int startX, int endX, int y, int height, BAR_UNIT unit, BAR_ROTATE rotate,
                           String text) {
        String s = text == null ? "" : text;
        int width = (11 * (s.length() + 3) + 2) * unit.value;
        return jpl.command(0x30, 0x00, JPL.alignX(align, startX, endX, width), y, height, unit.value, rotate.value, s);
    }

    /** Code128 画在 (x, y)。 */
    public boolean code128(int x, int y, int height, BAR_UNIT unit, BAR_ROTATE rotate, String text) {
        return jpl.command(0x30, 0x00, x, y, height, unit.value, rotate.value, text == null ? "" : text);
    }

    public boolean QRCode(int x, int y, int version, QRCODE_ECC ecc, BAR_UNIT unit, JPL.ROTATE rotate, String text) {
        return jpl.command(0x31, 0x00, x, y, version, ecc.value, unit.value, rotate.value, text == null ? "" : text);
    }
}
