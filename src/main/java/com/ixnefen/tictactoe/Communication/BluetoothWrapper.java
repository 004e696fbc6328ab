/*
 * Holds one Bluetooth RFCOMM link for the whole app as a lazily created singleton and moves
 * CommunicationObject messages over it as Java-serialized bytes. The socket comes from setSocket
 * or Connect. setInputOutputStream must then run before send, SendTask or either listen loop,
 * since all of them use the stream fields it fills. Incoming bytes are polled on a background
 * thread, read back one message at a time, and handed to Communicator. closeSocket tears down the
 * streams, the client socket and the server socket together.
 */
package com.ixnefen.tictactoe.Communication;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Handler;

import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.DTO.CommunicationObject;
import com.ixnefen.tictactoe.DTO.Player;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothWrapper {

    private BluetoothServerSocket serverSocket;
    private BluetoothDevice device;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private AsyncTask<Void, CommunicationObject, Void> listen;
    public CommunicationObject helloObj;
    private Thread listenThread;
    /**
     * Handler() binds to the Looper of the thread that builds the singleton, so posted messages
     * run there rather than on the listen thread.
     */
    private Handler handler = new Handler();
    volatile  boolean stopWorker;
    public static BluetoothWrapper bluetoothWrapper = null;

    /**
     * The first call creates the shared instance; every later call returns that same object.
     */
    public static BluetoothWrapper getInstance(){
        if (bluetoothWrapper == null){
            bluetoothWrapper = new BluetoothWrapper();
        }
        return bluetoothWrapper;
    }

    public void setSocket(BluetoothSocket _socket){
        socket = _socket;
    }

    public void setDevice(BluetoothDevice _device){ device = _device; }

    public void setServerSocket(BluetoothServerSocket serverSocket){
        this.serverSocket = serverSocket;
    }

    // Reads the RFCOMM port via reflection on the hidden mSocket / mPort fields
    public int getBluetoothListeningPort( BluetoothServerSocket socket){
        BluetoothSocket mSocket;
        Field field;
        try{
            field = BluetoothServerSocket.class.getDeclaredField("mSocket");
            field.setAccessible(true);
            mSocket = (BluetoothSocket) field.get(socket);
            field = BluetoothSocket.class.getDeclaredField("mPort");
            field.setAccessible(true);
            return (Integer)field.get(mSocket);
        }catch(Exception e){
            // Any reflection failure, such as a missing field or a denied access, yields -1
            // instead of a port.
            return -1;
        }
    }

    public BluetoothSocket Connect() throws Exception{
        Method mMethod;
        try {
            // Looks up the hidden createRfcommSocket(int) by reflection and calls it with the
            // fixed channel 22 instead of a UUID lookup.
            mMethod = device.getClass().getMethod("createRfcommSocket", int.class);
            // Any earlier socket is closed first, so the wrapper keeps only one client connection.
            if (socket != null)
                socket.close();
            socket = (BluetoothSocket)mMethod.invoke(device, 22);
            socket.connect();
            return socket;
        } catch (Exception e) {
            // On failure the socket is closed and the same exception is rethrown to the caller.
            socket.close();
            throw e;
        }
    }

    public void send(CommunicationObject obj){
        try {
            // Each call wraps the shared output stream in a new buffer that is dropped afterwards,
            // so the flush is what pushes the bytes out; errors are not passed to the caller.
            BufferedOutputStream bos = new BufferedOutputStream(outputStream);
            bos.write(obj.serialize());
            bos.flush();
        } catch (Exception e) {
        }
    }

    public void setInputOutputStream() throws Exception{
        try {
            // Reads from whatever socket is current, so it must follow setSocket or Connect; each
            // run replaces both stream fields.
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Closes the streams, waits one second, then closes the client socket and the server socket;
     * null members are skipped, and an exception from any close skips the remaining ones.
     */
    public void closeSocket(){
        try {
            if (inputStream != null)
                inputStream.close();

            if (outputStream != null)
                outputStream.close();
            Thread.sleep(1000);

            if(socket != null)
                socket.close();

            if(serverSocket != null)
                serverSocket.close();

        } catch (Exception e) {
        }
    }

    public void ListenThread(){
        // Each call starts another thread running listenLoop, so calling it twice leaves two loops
        // reading the same stream.
        listenThread = new Thread(null, listenLoop, "ListenThread");
        listenThread.start();
    }

    /**
     * Only sets the interrupt flag; the loop sees it between polls, not while a read is in
     * progress.
     */
    public void StopListenThread(){
        if (listenThread != null)
            listenThread.interrupt();
    }

    // Reads one message straight off the stream, so no bytes of the next one are taken, and
    // resolves only the two message classes.
    private ObjectInputStream messageStream() throws IOException {
        return new ObjectInputStream(inputStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Any other class name aborts the read with InvalidClassException, which both
                // listen loops catch, dropping that message.
                if (!desc.getName().equals(CommunicationObject.class.getName()) && !desc.getName().equals(Player.class.getName()))
                    throw new InvalidClassException(desc.getName(), "not a message class");
                return super.resolveClass(desc);
            }
        };
    }

    private Runnable listenLoop  = new Runnable()
    {
        public void run() {
            try {
                // Spins on available() without sleeping; once bytes are present it decodes one
                // whole message.
                while (!Thread.interrupted()) {
                    if (inputStream.available() > 0)    {
                        try {
                            ObjectInputStream ois = messageStream();
                            // serialize() writes each message as its own object stream with a
                            // header, which is why a fresh ObjectInputStream is built for every
                            // message.
                            final CommunicationObject commObj = (CommunicationObject) ois.readObject();
                            // The decoded object is final so the posted Runnable can pass it to
                            // Communicator on the handler's thread.
                            handler.post(new Runnable() {
                                public void run() {
                                    Communicator.getInstance().HandleCommunicationObject(commObj);
                                }
                            });
                        } catch (Exception e){
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException from available() ends the loop and closes the input stream.
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
        }
    };

    /**
     * Performs the same write as send, but on an AsyncTask worker thread; only the first argument
     * is sent.
     */
    private class SendTask extends  AsyncTask<CommunicationObject, Void, Void>{

        @Override
        protected Void doInBackground(CommunicationObject... params) {
            try {
                BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                bos.write(params[0].serialize());
                bos.flush();
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Uses the same polling and decoding as listenLoop but stops only on an IOException, and
     * delivers through publishProgress so onProgressUpdate runs on the UI thread.
     */
    private class ListenTask extends AsyncTask<Void, CommunicationObject, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                while(true){
                    if (inputStream.available() > 0){
                        try {
                            ObjectInputStream ois = messageStream();
                            CommunicationObject commObj = (CommunicationObject)ois.readObject();
                            publishProgress(commObj);
                        } catch (Exception e){
                        }
                    }
                }
            } catch (IOException e) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                }
            }
            return  null;
        }

        @Override
        protected void onProgressUpdate(CommunicationObject... values) {
            Communicator.getInstance().HandleCommunicationObject(values[0]);
        }
    }
}
