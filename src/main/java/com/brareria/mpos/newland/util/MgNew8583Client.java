/*
 * Sends one prebuilt 8583 packet over a new TCP connection and reads one length-prefixed reply.
 * request() connects and reads under the request's timeout, writes getSendBuf() unchanged, and
 * closes the socket on every path. On success the reply hex and state 1 go into the returned
 * Mg8583SocketParams. A connect, write or read failure is only printed and leaves state unset, so
 * if getState() then reads below 1, the finally block sets -1 and throws TimeoutException instead
 * of returning. toBytes stands apart and turns an object into bytes with Java serialization.
 */
package com.brareria.mpos.newland.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class MgNew8583Client {
    public static Mg8583SocketParams request(Mg8583RequestInfo requestInfo) throws TimeoutException {
        Mg8583SocketParams socketParams = new Mg8583SocketParams();
        Socket socket = new Socket();
        try {
            // getTimeout() limits the connect and each read of the reply.
            socket.connect(new InetSocketAddress(requestInfo.getServerIp(), requestInfo.getServerPort()), requestInfo.getTimeout());
            // Without this, a silent server would block the reply read with no limit.
            socket.setSoTimeout(requestInfo.getTimeout());
            sendData(socket, requestInfo.getSendBuf());
            LogUtil.e(Packet8583Util.bytesToHexString(requestInfo.getSendBuf()));
            String recBuf = receiveData(socket);
            LogUtil.e(recBuf);
            socketParams.setRecBuf(recBuf);
            // State is set only after the whole reply is read; the finally check depends on it.
            socketParams.setState(1);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // This runs after IOException too, so a refused connection or a short reply also ends
            // as this TimeoutException.
            if (socketParams.getState() < 1) {
                socketParams.setState(-1);
                throw new TimeoutException("socket连接超时");
            }
        }
        return socketParams;
    }

    private static void sendData(Socket socket, byte[] bytes) throws IOException {
        DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
        dos.write(bytes);
    }

    /**
     * Reads the 2-byte length, then that many bytes, however many segments they arrive in. Read
     * errors are logged and rethrown. The result is always 16384 hex characters whatever the
     * reply length, and bytes past the reply stay zero.
     */
    private static String receiveData(Socket socket) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] readBytes = new byte[8192];
        DataInputStream dis = new DataInputStream(socket.getInputStream());
        try {
            dis.readFully(readBytes, 0, 2);
            // Bytes 0x01 0x2C announce 300 bytes, read into positions 2 to 301. A length above
            // 8190 does not fit the buffer and readFully throws IndexOutOfBoundsException.
            dis.readFully(readBytes, 2, ((readBytes[0] & 0xff) << 8) | (readBytes[1] & 0xff));
        } catch (IOException e) {
            LogUtil.e(e.getMessage());
            throw e;
        }finally{
            try{
                baos.close();
            }catch(Exception e){}
        }
        return Packet8583Util.bytesToHexString(readBytes);
    }

    /**
     * The object must be Serializable; otherwise the NotSerializableException, an IOException,
     * surfaces wrapped in a RuntimeException.
     */
    public static byte[] toBytes(Object data){
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            objectOutputStream.writeObject(data);
            return arrayOutputStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage(),e);
        }finally{
            try{
                // If the stream was never created, close() throws NullPointerException, which the
                // empty catch absorbs.
                objectOutputStream.close();
            }catch(Exception e){}
        }
    }
}
