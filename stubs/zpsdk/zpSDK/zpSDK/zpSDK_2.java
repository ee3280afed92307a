// Stand-in for zpSDK.zpSDK.zpSDK_2 (Zicox label printer SDK, not served): builds each page as CPCL
// command text.
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Sizes and coordinates are millimetres (8 printer dots each). zp_page_create starts a page, the
 * draw calls add to it, zp_page_print ends it and sends it (GBK text) to the printer that zp_open
 * connected over Bluetooth SPP; without an open printer it answers false.
 */
public class zpSDK_2 {
    public enum BARCODE_TYPE {
        BARCODE_CODE128("128");

        final String cpcl;

        BARCODE_TYPE(String cpcl) {
            this.cpcl = cpcl;
        }
    }

    private static final int DOTS_PER_MM = 8;
    /** Height in dots of the printer's font 24, the one text is drawn in (magnified as needed). */
    private static final int FONT_DOTS = 24;

    private static final StringBuilder page = new StringBuilder();
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static BluetoothSocket socket;

    /** Connects to the printer (closing the one connected before); false when it can't. */
    public static synchronized boolean zp_open(BluetoothAdapter btAdapter, BluetoothDevice device) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // reconnecting anyway
            }
            socket = null;
        }
        try {
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP);
            btAdapter.cancelDiscovery();
            s.connect();
            socket = s;
            return true;
        } catch (IOException | SecurityException e) {
            return false;
        }
    }

    public static synchronized boolean zp_page_create(double width, double height) {
        page.setLength(0);
        command("!", "0", "200", "200", dots(height), "1");
        command("PAGE-WIDTH", dots(width));
        return true;
    }

    /**
     * @param font    not used: the printer's own font is used
     * @param size    character height in mm
     * @param rotate  0, 90, 180 or 270 degrees
     * @param reverse not used
     */
    public static synchronized boolean zp_draw_text_ex(double x, double y, String text, String font, double size,
                                                       int rotate, boolean bold, boolean underline, boolean reverse) {
        int mag = Math.max(1, (int) Math.round(size * DOTS_PER_MM / FONT_DOTS));
        if (bold) command("SETBOLD", "1");
        if (underline) command("UNDERLINE", "ON");
        if (mag > 1) command("SETMAG", String.valueOf(mag), String.valueOf(mag));
        command(rotate == 90 || rotate == 180 || rotate == 270 ? "TEXT" + rotate : "TEXT",
                String.valueOf(FONT_DOTS), "0", dots(x), dots(y), text == null ? "" : text);
        if (mag > 1) command("SETMAG", "1", "1");
        if (underline) command("UNDERLINE", "OFF");
        if (bold) command("SETBOLD", "0");
        return true;
    }

    /** Text wrapped to lines of the box width, as many as fit in its height. */
    public static synchronized boolean zp_draw_text_box(double x, double y, double width, double height, String text,
                                                        String font, double size, int rotate, boolean bold,
                                                        boolean underline, boolean reverse) {
        if (text == null) {
            return true;
        }
        double top = y;
        StringBuilder line = new StringBuilder();
        double used = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            double w = c < 0x80 ? size / 2 : size;
            if (used + w > width && line.length() > 0) {
                if (top + size > y + height) {
                    return true;
                }
                zp_draw_text_ex(x, top, line.toString(), font, size, rotate, bold, underline, reverse);
                top += size * 1.2;
                line.setLength(0);
                used = 0;
            }
            line.append(c);
            used += w;
        }
        if (line.length() > 0 && top + size <= y + height) {
            zp_draw_text_ex(x, top, line.toString(), font, size, rotate, bold, underline, reverse);
        }
        return true;
    }

    /** @param width line width in dots */
    public static synchronized boolean zp_draw_line(double x0, double y0, double x1, double y1, int width) {
        command("LINE", dots(x0), dots(y0), dots(x1), dots(y1), String.valueOf(width));
        return true;
    }

    /**
     * @param height    bar height in mm
     * @param unitWidth narrow bar width in dots
     * @param rotate    0 for horizontal, otherwise vertical
     */
    public static synchronized boolean zp_draw_barcode(double x, double y, String data, BARCODE_TYPE type,
                                                       double height, int unitWidth, int rotate) {
        command(rotate == 0 ? "BARCODE" : "VBARCODE", type.cpcl, String.valueOf(unitWidth), "1", dots(height),
                dots(x), dots(y), data);
        return true;
    }

    /** Ends the page (turned when rotate) and sends it; false when no printer is open or sending fails. */
    public static synchronized boolean zp_page_print(boolean rotate) {
        command(rotate ? "POPRINT" : "PRINT");
        byte[] data = page.toString().getBytes(Charset.forName("GBK"));
        page.setLength(0);
        if (socket == null) {
            return false;
        }
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static String dots(double mm) {
        return String.valueOf(Math.round(mm * DOTS_PER_MM));
    }

    private static void command(String... parts) {
        page.append(String.join(" ", parts)).append("\r\n");
    }
}
