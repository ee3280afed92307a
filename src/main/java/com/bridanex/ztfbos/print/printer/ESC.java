package com.bridanex.ztfbos.print.printer;

/**
 * 行模式(ESC/POS)指令。
 */
public class ESC {
    private final JQPrinter printer;

    ESC(JQPrinter printer) {
        this.printer = printer;
    }

    /** 走纸 n 行：ESC d n。 */
    public boolean feedLines(int lines) {
        return printer.write(new byte[]{0x1B, 0x64, (byte) lines});
    }
}
