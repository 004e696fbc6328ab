/*
 * Plain holder for one Bluetooth list row: an image id, a device name and a device id string, set
 * through the constructor or the setters.
 */
package com.ixnefen.tictactoe.DTO;

public class BluetoothItem {

    public BluetoothItem(int Id, String name, String BDevice){
        imageId = Id;
        BluetoothDeviceName = name;
        BluetoothDeviceId = BDevice;
    }

    /**
     * Leaves imageId at 0 and both strings null until the setters run.
     */
    public BluetoothItem(){

    }

    private int imageId;
    private String BluetoothDeviceName;
    private String BluetoothDeviceId;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getDeviceName() {
        return BluetoothDeviceName;
    }

    public void setDeviceName(String name) {
        this.BluetoothDeviceName = name;
    }

    public String getDeviceId() {
        return BluetoothDeviceId;
    }

    public void setDeviceId(String bluetoothDeviceId) {
        BluetoothDeviceId = bluetoothDeviceId;
    }
}
