package com.bridanex.ztfbos.print;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

/**
 * 串口设置：列出本机的串口设备（/dev/ttyS*）。本机打印走蓝牙，没有串口时说明这一点。
 */
public class SerialPortPreferences extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("串口设置");
        StringBuilder devices = new StringBuilder();
        File[] files = new File("/dev").listFiles((dir, name) -> name.startsWith("ttyS"));
        if (files != null) {
            for (File f : files) {
                devices.append(f.getAbsolutePath()).append('\n');
            }
        }
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(devices.length() == 0 ? "未找到串口设备，请使用蓝牙打印机" : "串口设备：\n" + devices);
        setContentView(text);
    }
}
