package com.bridanex.ztfbos.print.printer.jpl;

/**
 * 页：start 定页面区域，之后的绘制都画在页上，print 打出来，end 结束。
 */
public class Page {
    public enum PAGE_ROTATE {
        x0(0), x90(1);

        final int value;

        PAGE_ROTATE(int value) {
            this.value = value;
        }
    }

    private final JPL jpl;

    Page(JPL jpl) {
        this.jpl = jpl;
    }

    public boolean start(int x, int y, int width, int height, PAGE_ROTATE rotate) {
        return jpl.command(0x5B, 0x01, x, y, width, height, rotate.value);
    }

    public boolean print() {
        return jpl.command(0x5D, 0x00);
    }

    public boolean end() {
        return jpl.command(0x5B, 0x02);
    }
}
