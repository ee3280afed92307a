// Stand-in for com.example.zicox.cpcl.EdrDriver (Zicox printer demo SDK, not served): a Bluetooth serial
// (SPP) link to the printer.
package com.example.zicox.cpcl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The thread connects to the device, reports Connected, then passes on every chunk the printer
 * sends (to the listener, and to readmsg) until the link ends, and reports NoConnect.
 */
class EdrDriver extends Thread {
    private static final UUID SPP = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final IprinterListen listener;
    private final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<>();
    private BluetoothDevice device;
    private volatile BluetoothSocket socket;
    private volatile boolean closing;

    EdrDriver(IprinterListen listener) {
        this.listener = listener;
    }

    void setbluetoothDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        try {
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP);
            socket = s;
            s.connect();
            if (!closing) {
                listener.onBluetoothState(ConnectStateEnum.Connected);
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    received.offer(Arrays.copyOf(buffer, n));
                    listener.onReceiveData(Arrays.copyOf(buffer, n), n);
                }
            }
        } catch (IOException | SecurityException e) {
            // connection failed or ended
        }
        close();
        listener.onBluetoothState(ConnectStateEnum.NoConnect);
    }

    /** Sends the first len bytes of data (as many as it holds); does nothing while not connected. */
    void write(byte[] data, int len) {
        BluetoothSocket s = socket;
        if (s == null) {
            return;
        }
        try {
            OutputStream out = s.getOutputStream();
            out.write(data, 0, Math.min(len, data.length));
            out.flush();
        } catch (IOException e) {
            close();
        }
    }

    /** The next chunk the printer sent, waiting up to timeout ms; empty when none came. */
    byte[] readmsg(int timeout) {
        try {
            byte[] chunk = received.poll(timeout, TimeUnit.MILLISECONDS);
            return chunk != null ? chunk : new byte[0];
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new byte[0];
        }
    }

    void disconnect() {
        closing = true;
        close();
        interrupt(); // also ends a read that closing the socket does not end
    }

    private void close() {
        BluetoothSocket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }
}
