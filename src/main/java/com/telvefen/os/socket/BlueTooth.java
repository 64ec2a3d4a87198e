/*
 * Wraps one Bluetooth RFCOMM client connection held in a single socket field. open() connects to a
 * device by its hardware address, write() and read() move raw bytes over that socket, and close()
 * releases it. Until open() has succeeded, write() returns false and read() returns 0. Errors are
 * swallowed and reported as a false or zero result, never thrown.
 */
package com.telvefen.os.socket;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BlueTooth {

    /**
     * Null whenever no connection is open; open() sets it, close() clears it, and write() and
     * read() test it before touching the streams.
     */
    BluetoothSocket mSocket = null;
    private BluetoothAdapter mBluetoothAdapter = null;

    private UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); // 蓝牙连接(SPP协议)的

    public BlueTooth() {
    }

    /**
     * 连接指定设备
     * @param addr 比如:"00:11:22:33:44:55" ；
     * @return 连接成功返回true
     */
    public boolean open(String addr) {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();// 蓝牙设备
            if (mBluetoothAdapter != null) {
                BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(addr);
                mSocket = device.createRfcommSocketToServiceRecord(uuid);
                // connect() may block until the link is made or fails; on failure the catch below
                // closes the half-made socket and resets mSocket to null.
                mSocket.connect();

                return true;
            }
        } catch (Exception e) {
            close();
        }

        // Also reached when there is no default adapter, in which case nothing was opened and
        // nothing needs closing.
        return false;
    }

    public void close() {
        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (Exception e) {

        }
        mBluetoothAdapter = null;
    }

    /**
     * Clamps len to the buffer size, sends from offset 0 and flushes; returns false when there is
     * no socket or any I/O step throws.
     */
    public boolean write(byte[] baBuff, int len) {
        if (len > baBuff.length) {
            len = baBuff.length;
        }
        boolean bRet = false;
        if (mSocket != null) {
            try {
                OutputStream os = mSocket.getOutputStream();
                os.write(baBuff, 0, len);
                os.flush();
                bRet = true;
            } catch (Exception e) {

            }
        }
        return bRet;
    }

    public int read(byte[] baBuff, int len) {
        if (len > baBuff.length) {
            len = baBuff.length;
        }
        int iReadLen = 0;
        if (mSocket != null) {
            try {
                InputStream is = mSocket.getInputStream();
                if (is != null) {
                    int iTemp = 0;
                    // Keeps reading until the clamped len bytes are in or a read returns -1 or 0;
                    // e.g. asking for 10 bytes that arrive as 4 then 6 takes two passes and
                    // returns 10. Each pass writes at offset iReadLen, and iReadLen + len stays
                    // equal to the clamped request, so the buffer is never overrun.
                    do {
                        iTemp = is.read(baBuff, iReadLen, len);
                        if (iTemp > 0) {
                            iReadLen += iTemp;
                            len -= iTemp;
                        }
                    } while (iTemp > 0 && len > 0);
                }
            } catch (Exception e) {

            }
        }

        return iReadLen;
    }
}
