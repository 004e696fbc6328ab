package com.ixnefen.tictactoe.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothServerSocket;

/**
 * Stand-in for the Bluetooth radio's listening side under Robolectric, which does not shadow the
 * hidden BluetoothAdapter.listenUsingRfcommOn(int) that BluetoothActivity calls by reflection.
 * It hands back one of Robolectric's own server sockets on the given channel; a test connects a
 * peer to it with shadowOf(serverSocket).deviceConnected(device). Everything else stays with
 * Robolectric's ShadowBluetoothAdapter. Registered for every run in robolectric.properties.
 */
@Implements(BluetoothAdapter.class)
public class ShadowListeningBluetoothAdapter extends ShadowBluetoothAdapter {

    @Implementation
    protected BluetoothServerSocket listenUsingRfcommOn(int channel) {
        return ShadowBluetoothServerSocket.newInstance(BluetoothSocket.TYPE_RFCOMM, true, true, channel);
    }
}
