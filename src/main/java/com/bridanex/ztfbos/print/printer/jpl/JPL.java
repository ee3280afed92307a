package com.bridanex.ztfbos.print.printer.jpl;

import com.bridanex.ztfbos.print.printer.JQPrinter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * JPL 页模式指令：page 开页、画、打印；text/textarea 文字，graphic 线和块，barcode 条码。
 * 每条指令是 0x1A、指令号、子指令，随后参数：整数 2 字节（低位在前），布尔 1 字节，文字 GBK 以 0 结尾。
 */
public class JPL {
    public enum COLOR {
        White(0), Black(1);

        final int value;

        COLOR(int value) {
            this.value = value;
        }
    }

    public enum ROTATE {
        x0(0), x90(1), x180(2), x270(3);

        final int value;

        ROTATE(int value) {
            this.value = value;
        }
    }

    static final Charset GBK = Charset.forName("GBK");

    private final JQPrinter printer;
    public final Page page;
    public final Text text;
    public final TextArea textarea;
    public final Graphic graphic;
    public final Barcode barcode;

    public JPL(JQPrinter printer) {
        this.printer = printer;
        page = new Page(this);
        text = new Text(this);
        textarea = new TextArea(this);
        graphic = new Graphic(this);
        barcode = new Barcode(this);
    }

    /** 进入 JPL(图形)模式。 */
    public boolean intoGPL(int timeout) {
        return command(0x00, 0x01, timeout);
    }

    /** 退出 JPL 模式，回到行模式。 */
    public boolean exitGPL(int timeout) {
        return command(0x00, 0x02, timeout);
    }

    /** 走纸到下一张标签的开头（按定位孔/间隙）。 */
    public boolean feedNextLabelBegin() {
        return command(0x0C, 0x00);
    }

    /** 回退 dots 点。 */
    public boolean feedBack(int dots) {
        return command(0x0C, 0x01, dots);
    }

    boolean command(int cmd, int sub, Object... args) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x1A);
        b.write(cmd);
        b.write(sub);
        for (Object a : args) {
            if (a instanceof Integer) {
                int v = (Integer) a;
                b.write(v & 0xFF);
                b.write((v >> 8) & 0xFF);
            } else if (a instanceof Boolean) {
                b.write((Boolean) a ? 1 : 0);
            } else {
                byte[] s = String.valueOf(a).getBytes(GBK);
                b.write(s, 0, s.length);
                b.write(0);
            }
        }
        return printer.write(b.toByteArray());
    }

    /** 文字宽度（点）：ASCII 占半个字高，其他字符占一个字高。 */
    static int textWidth(String s, int asciiWidth, int otherWidth) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            w += s.charAt(i) < 0x80 ? asciiWidth : otherWidth;
        }
        return w;
    }

    /** 在 [start, end] 内按对齐方式放下宽 width 的内容，返回左边 x。 */
    static int alignX(com.bridanex.ztfbos.print.printer.Printer_define.ALIGN align, int start, int end, int width) {
        switch (align) {
            case CENTER:
                return Math.max(start, start + (end - start - width) / 2);
            case RIGHT:
                return Math.max(start, end - width);
            default:
                return start;
        }
    }
}
