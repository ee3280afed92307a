/*
 * Drives a Bluetooth printer through an EdrDriver, which connect creates and starts for a remote
 * device address. Images are sent either row by row as raster commands or packed into one buffer
 * compressed by GZIPFrame. CPCL drawing calls go to a static _PrinterPageImpl that accumulates the
 * page until print_CPCL sends its bytes. Status is read by writing a query and checking the first
 * four bytes of the reply. Every write and read goes through edrDriver, so connect must run before
 * printing, and disconnect clears it.
 */
package com.example.zicox.cpcl;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;

import java.nio.IntBuffer;
import java.util.Arrays;

/**
 * 蓝牙打印接口类
 * 初始化时需要传入一个IprinterListen对象，用于接收打印机的消息回调
 * 用法：
 * connect(address)连接蓝牙地址对应的打印机设备
 * 打印之前请确保已与蓝牙打印机连接
 */

public class zkBluetoothPrinter {
    /**
     * Handed to each EdrDriver that connect creates.
     */
    private IprinterListen printerListen;

    /**
     * Null until connect succeeds in creating one; disconnect sets it back to null.
     */
    private EdrDriver edrDriver;

    /**
     * Static, so every zkBluetoothPrinter instance draws into and clears the same page buffer.
     */
    private static _PrinterPageImpl impl = new _PrinterPageImpl();

    private static BluetoothAdapter myBluetoothAdapter;

    public zkBluetoothPrinter(IprinterListen listen) {
        printerListen = listen;
    }

    /**
     * 以ESC位图指令逐行打印图片
     *
     * @param bitmap    位图
     * @param threshold 灰度阈值，灰度小于该值的像素打印为黑点，小于0时按0处理
     * @param lineSpace 打印后走纸的点数，大于0时生效
     * @param cutType   切纸方式，0为不切纸
     */
    public void drawGraphic_ESC(Bitmap bitmap, int threshold, int lineSpace, int cutType) {
        //获得图片的宽与高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // k is the number of bytes per row, with width rounded up to whole bytes: width 383 gives
        // k = 48. size adds four header bytes, giving 52.
        int k = (width + 7) / 8;
        int size = k + 4;
        byte[] bytecom = new byte[size];
        if (threshold < 0)
            threshold = 0;
        int[] pixels = new int[width * height];
        // Each int is read with red in bits 16-23, green in bits 8-15 and blue in bits 0-7.
        bitmap.copyPixelsToBuffer(IntBuffer.wrap(pixels));
        for (int y = 0; y < height; y++) {
            // Cleared for every row because pixel bits are OR-ed in below.
            Arrays.fill(bytecom, (byte) 0);

            bytecom[0] = 0x1f;
            bytecom[1] = 0x10;
            //每行字节数的低位
            int len2 = size - 4;
            // Header bytes 2 and 3 hold the row data length, low byte first: k = 48 gives 48 and
            // 0, and k = 300 gives 44 and 1.
            bytecom[2] = (byte) ((len2) % (256));
            //每行字节数的高位
            int len3 = size - 4;
            bytecom[3] = (byte) ((len3) / 256);
            for (int x = 0; x < width; x++) {
                int idx = y * width + x;
                int col = pixels[idx];
                int blue = (col >> 0) & 0xff;//找出蓝色向量
                int red = (col >> 16) & 0xff;//找出红色向量
                int green = (col >> 8) & 0xff;//找出绿色向量
                //转化为灰度 算法：Gray=(30 × R+59 × G+11 × B+50)/100
                int gray = (red * 30 + green * 59 + blue * 11 + 50) / 100;//加50是为了四舍五入
                // Example: pure red (255,0,0) gives gray (7650+50)/100 = 77, so it prints as a dot
                // only when threshold is above 77. Gray is never negative, so threshold 0 prints
                // no dots. Bits are packed most significant first: x = 10 sets mask 0x80>>2 = 0x20
                // in byte 10/8+4 = 5.
                if (gray < threshold)
                    bytecom[(x / 8) + 4] |= (0x80 >> x % 8);//设置当前像素为1
            }
            // One write per row, so a 200-row image takes 200 writes.
            edrDriver.write(bytecom, bytecom.length);//传送数据给打印机
        }

        // Two fixed command bytes followed by lineSpace, low byte first: 300 gives 44 and 1.
        if (lineSpace > 0) {
            byte[] CodeLineSpace = new byte[4];
            CodeLineSpace[0] = 0x1B;
            CodeLineSpace[1] = 0x4A;
            CodeLineSpace[2] = (byte) (lineSpace % 256);
            CodeLineSpace[3] = (byte) (lineSpace / 256);
            edrDriver.write(CodeLineSpace, CodeLineSpace.length);
        }
        //切纸
        if (cutType == 1)
            edrDriver.write(new byte[]{}, 2);
        if (cutType == 2)
            edrDriver.write(new byte[]{}, 1);
        if (cutType == 3)
            edrDriver.write(new byte[]{}, 1);
        if (cutType == 4)
            edrDriver.write(new byte[]{}, 2);
        return;
    }

    /**
     * 将图片数据经GZIPFrame压缩后打印到连接的打印机上
     * 与drawGraphic_ESC相同，但整幅图片的数据压缩后一次发送
     *
     * @param bitmap    位图
     * @param threshold 灰度阈值，灰度小于该值的像素打印为黑点，小于0时按0处理
     * @param lineSpace 打印后走纸的点数，大于0时生效
     * @param cutType   切纸方式，0为不切纸
     */

    public void drawGraphic_gzip_ESC(Bitmap bitmap, int threshold, int lineSpace, int cutType) {
        //获得图片的宽与高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int k = (width + 7) / 8;
        int size = k + 4;
        byte[] bytecom = new byte[size];
        if (threshold < 0)
            threshold = 0;
        int[] pixels = new int[width * height];
        // Holds all rows back to back, each one size bytes including its four-byte header.
        byte[] data = new byte[size * height];
        bitmap.copyPixelsToBuffer(IntBuffer.wrap(pixels));
        for (int y = 0; y < height; y++) {
            bytecom[0] = 0x1f;
            bytecom[1] = 0x10;
            //每行字节数的低位
            int len2 = size - 4;
            bytecom[2] = (byte) ((len2) % (256));
            //每行字节数的高位
            int len3 = size - 4;
            bytecom[3] = (byte) ((len3) / 256);

            // Clears only the data bytes of the reused row buffer, because pixel bits are OR-ed
            // in; the header is rewritten above.
            for (int u = 0; u < size - 4; u++) {
                bytecom[4 + u] = 0;
            }

            for (int x = 0; x < width; x++) {
                int idx = y * width + x;
                int col = pixels[idx];
                int blue = (col >> 0) & 0xff;//找出蓝色向量
                int red = (col >> 16) & 0xff;//找出红色向量
                int green = (col >> 8) & 0xff;//找出绿色向量
                //转化为灰度 算法：Gray=(30 × R+59 × G+11 × B+50)/100
                int gray = (red * 30 + green * 59 + blue * 11 + 50) / 100;//加50是为了四舍五入
                if (gray < threshold)
                    bytecom[(x / 8) + 4] |= (0x80 >> x % 8);//设置当前像素为1
            }
            int ret = 0;
            ret = y * size;
            // Row y is copied to offset y*size: with size 52, row 2 starts at 104.
            System.arraycopy(bytecom, 0, data, ret, size);
        }
        //压缩数据
        byte[] zipData = GZIPFrame.codec(data, data.length);
        //传送数据给打印机
        edrDriver.write(zipData, zipData.length);
        // Line feed and cut follow the single compressed write, coded the same way as in
        // drawGraphic_ESC.
        if (lineSpace > 0) {
            byte[] CodeLineSpace = new byte[4];
            CodeLineSpace[0] = 0x1B;
            CodeLineSpace[1] = 0x4A;
            CodeLineSpace[2] = (byte) (lineSpace % 256);
            CodeLineSpace[3] = (byte) (lineSpace / 256);
            edrDriver.write(CodeLineSpace, CodeLineSpace.length);
        }
        //切纸
        if (cutType == 1)
            edrDriver.write(new byte[]{}, 2);
        if (cutType == 2)
            edrDriver.write(new byte[]{}, 1);
        if (cutType == 3)
            edrDriver.write(new byte[]{}, 1);
        if (cutType == 4)
            edrDriver.write(new byte[]{}, 2);
        return;
    }

    /**
     * 设置CPCL页面
     */
    public void setPage_CPCL(int rotate, int kernel) {
        impl.setPage(rotate, kernel);
    }

    /**
     * 在指定位置绘制直线
     *
     * @param start_x 起点水平坐标
     * @param start_y 起点垂直坐标
     * @param end_x   终点水平坐标
     * @param end_y   终点垂直坐标
     * @param width   线条宽度
     */
    public void drawLine_CPCL(int start_x, int start_y, int end_x, int end_y, int width) {
        impl.drawLine(start_x, start_y, end_x, end_y, width);
    }

    /**
     * 在指定位置绘制矩形
     *
     * @param start_x   左上角水平坐标
     * @param start_y   左上角垂直坐标
     * @param end_x     右下角水平坐标
     * @param end_y     右下角垂直坐标
     * @param thickness 线条厚度
     */
    public void drawBox_CPCL(int start_x, int start_y, int end_x, int end_y, int thickness) {
        impl.drawbox(start_x, start_y, end_x, end_y, thickness);

    }

    /**
     * 在指定位置绘制字符串
     *
     * @param x        水平坐标
     * @param y        垂直坐标
     * @param strs     打印的字符串
     * @param rotation 旋转角度
     * @param font     字体
     */
    public void drawText_CPCL(int x, int y, String strs, int rotation, int font, boolean size, boolean replace, boolean line) {
        impl.drawText(x, y, strs, rotation, font, size, replace, line);
    }

    /**
     * 在指定区域内绘制字符串
     *
     * @param x    水平坐标
     * @param y    垂直坐标
     * @param text 打印的字符串
     * @param font 字体
     */
    public void drawBoxText_CPCL(int x, int y, int width_in_largest, int max_Lines_in_text, String text, int font, boolean size, boolean replace, int space, int Indent) {
        impl.drawBoxText(x, y, width_in_largest, max_Lines_in_text, text, font, size, replace, space, Indent);
    }

    /**
     * 绘制一维条形码
     *
     * @param x          水平坐标
     * @param y          垂直坐标
     * @param type       条形码类型
     * @param codeStr    条形码内容
     * @param codeHeight 条形码高度
     */
    public void DrawBarcode1D_CPCL(int x, int y, String type, String codeStr, int bar_width, int bar_gap, int codeHeight) {
        // codeHeight is passed ahead of bar_width and bar_gap, not in this method's own parameter
        // order.
        impl.drawBarcode1D(x, y, type, codeStr, codeHeight, bar_width, bar_gap);
    }

    /**
     * 绘制二维码（QRCode）
     *
     * @param x            水平坐标
     * @param y            垂直坐标
     * @param H_L_level    纠错级别
     * @param Cell_size    模块（Cell）的大小
     * @param barcode_main 二维码数据
     * @param rotation     旋转角度
     */
    public void DrawBarcodeQRcode_CPCL(int x, int y, String H_L_level, int Cell_size, String barcode_main, int rotation) {
        impl.drawBarcodeQR(x, y, H_L_level, Cell_size, barcode_main, rotation);

    }

    /**
     * 绘制背景字符
     *
     * @param x    水平坐标
     * @param y    垂直坐标
     * @param font 字体
     */
    public void DrawBackgroundText_CPCL(int x, int y, int width_in_largest, String max_Lines_in_text, String text, int font, boolean replace, int background_rotation) {
        impl.drawBackText(x, y, width_in_largest, max_Lines_in_text, text, font, replace, background_rotation);
    }

    /**
     * 绘制位图
     *
     * @param x       水平坐标
     * @param y       垂直坐标
     * @param bitmap  打印位图
     * @param CUT_OFF 阈值
     */
    public void drawBitmap_CPCL(int x, int y, Bitmap bitmap, int CUT_OFF) {
        impl.drawBitmap_eg(bitmap, x, y, CUT_OFF);
    }


    /**
     * 将当前页面数据发送至打印机进行打印
     */
    public void print_CPCL(int number, int time) {
        // Java evaluates arguments left to right, so the length is read after getPageData has run
        // for this number and time.
        edrDriver.write(getPageData(number, time), getPageDataLen());
    }

    // 清除页面数据
    public void clearPage_CPCL() {
        // Clears the shared static page, which affects every instance.
        impl.clear();
    }

    private static int getPageDataLen() {
        return impl.getCpclLen();
    }

    private static byte[] getPageData(int number, int time) {
        return impl.getPageData(number, time);
    }

    //连接指定蓝牙地址的打印机，地址为空时不处理
    public void connect(String address) {
        // Only the empty string returns early; a null address gets past this check.
        if ("".equals(address)) {
            return;
        }
        myBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth. In that case nothing
        // connects and edrDriver keeps its previous value.
        if (myBluetoothAdapter == null) {
            return;
        } else {
            //开启线程连接蓝牙设备并进行通信
            edrDriver = new EdrDriver(printerListen);
            edrDriver.setbluetoothDevice(myBluetoothAdapter.getRemoteDevice(address));
            edrDriver.start();
        }
    }

    //断开蓝牙连接
    public void disconnect() {
        // Makes a repeated disconnect a no-op. After the field is cleared, any further write needs
        // a new connect.
        if (edrDriver == null) {
            return;
        }
        edrDriver.disconnect();
        edrDriver = null;
    }

    //获得打印机状态
    public int getStatus() {
        zp_printer_status_detect();
        // Passes 8000 to readmsg as the timeout; the reply is interpreted by
        // zp_printer_status_get.
        int Printer_status = zp_printer_status_get(8000);
        return Printer_status;
    }

    //发送获得打印机状态命令给打印机
    public void sendStatus() {
        // Only sends the query; the reply is not read here.
        zp_printer_status_detect();
    }

    private void zp_printer_status_detect() {
        byte status_detect[] = new byte[]{};
        edrDriver.write(status_detect, 4);
    }

    private int zp_printer_status_get(int timeout) {
        int ret = 0;
        byte[] b = edrDriver.readmsg(timeout);
        // Bytes 0, 1 and 3 must match fixed values; any mismatch returns -1 before byte 2 is
        // examined.
        if (b[0] != 0x1d) {
            return -1;
        }
        if (b[1] != (byte) 0x99) {
            return -1;
        }
        if (b[3] != (byte) 0xff) {
            return -1;
        }
        // Bit 0x02 is tested before 0x01, so byte 2 equal to 0x03 gives 2; if neither bit is set
        // the result is 0.
        if ((b[2] & 0x02) != 0) {
            ret = 2;
            return ret;
        }
        if ((b[2] & 0x01) != 0) {
            ret = 1;
            return ret;
        } else {
            ret = 0;
        }
        return ret;
    }
}
