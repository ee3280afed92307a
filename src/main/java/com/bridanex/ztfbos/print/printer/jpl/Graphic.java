package com.bridanex.ztfbos.print.printer.jpl;

/**
 * 线和填充块。
 */
public class Graphic {
    private final JPL jpl;

    Graphic(JPL jpl) {
        this.jpl = jpl;
    }

    public boolean line(int x0, int y0, int x1, int y1, int width) {
        return jpl.command(0x5C, 0x01, x0, y0, x1, y1, width);
    }

    public boolean dottedLine(int x0, int y0, int x1, int y1, int width) {
        return jpl.command(0x5C, 0x02, x0, y0, x1, y1, width);
    }

    public boolean rectFill(int x0, int y0, int x1, int y1, JPL.COLOR color) {
        return jpl.command(0x5C, 0x03, x0, y0, x1, y1, color.value);
    }
}
