package com.bridanex.ztfbos.print.printer;

/**
 * 济强(JQ)打印机的常量：机型、对齐方式、字体。枚举的 value 就是写进打印指令的那个字节。
 */
public class Printer_define {

    /** 机型；JLP351 支持 JPL 页模式指令。 */
    public enum PRINTER_MODEL {
        JLP351(true);

        public final boolean jpl;

        PRINTER_MODEL(boolean jpl) {
            this.jpl = jpl;
        }
    }

    public enum ALIGN {
        LEFT(0), CENTER(1), RIGHT(2);

        public final int value;

        ALIGN(int value) {
            this.value = value;
        }
    }

    /** 字体：宽 x 高（点），ASCII 字体和汉字字体分开选。 */
    public enum FONT_ID {
        ASCII_8x16(0x00, 8, 16), ASCII_12x24(0x01, 12, 24), ASCII_16x32(0x03, 16, 32), ASCII_24x48(0x04, 24, 48),
        GBK_24x24(0x11, 24, 24), GBK_32x32(0x13, 32, 32), GB2312_48x48(0x14, 48, 48);

        public final int value;
        public final int width;
        public final int height;

        FONT_ID(int value, int width, int height) {
            this.value = value;
            this.width = width;
            this.height = height;
        }
    }
}
