/*
 * Runs a loopback server for one connection on its own thread, which sends the reply in two
 * writes, and points MgNew8583Client at it.
 */
package com.brareria.mpos.newland.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/** The card payment's 8583 exchange: a reply is read by its 2-byte length, however it is split on the way. */
@RunWith(RobolectricTestRunner.class)
public class MgNew8583ClientTest {

    @Test
    public void aReplyArrivingInTwoSegmentsIsReadWhole() throws Exception {
        // Port 0 takes any free port, and a backlog of 1 is enough for the single client.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread answer = new Thread(() -> {
                try (Socket s = host.accept()) {
                    // A single read drains the request; its bytes are not checked.
                    s.getInputStream().read(new byte[16]);
                    OutputStream out = s.getOutputStream();
                    // The length prefix 0x0004 announces four body bytes, and only two of them
                    // arrive in this first write.
                    out.write(new byte[]{0, 4, 0x60, 0x01});
                    out.flush();
                    // The pause makes the client's first read return the partial segment, so the
                    // client must keep reading until the length is met.
                    Thread.sleep(300);
                    out.write(new byte[]{0x02, 0x03});
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            answer.start();
            Mg8583RequestInfo info = new Mg8583RequestInfo();
            info.setServerIp(InetAddress.getLoopbackAddress().getHostAddress());
            info.setServerPort(host.getLocalPort());
            info.setTimeout(5000);
            // The request is the prefix 0x0002 followed by two body bytes.
            info.setSendBuf(new byte[]{0, 2, 0x60, 0x00});
            String reply = MgNew8583Client.request(info).getRecBuf();
            // Only the first 12 characters are compared: the hex of the 2-byte prefix and all four
            // body bytes, which appear only if the client waited for the second segment.
            assertEquals("000460010203", reply.substring(0, 12));
        }
    }
}
