package com.ixnefen.tictactoe.Activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixnefen.tictactoe.Adapters.BluetoothListAdapter;
import com.ixnefen.tictactoe.BELayer.Communicator;
import com.ixnefen.tictactoe.BELayer.PlayerInfo;
import com.ixnefen.tictactoe.Communication.BluetoothWrapper;
import com.ixnefen.tictactoe.DTO.BluetoothItem;
import com.ixnefen.tictactoe.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists bonded and discovered devices and waits for an incoming connection at the same time.
 * Tapping a device connects to it as the client, and that side sends hello one. If a peer connects
 * first, this side sends hello two.
 */
public class BluetoothActivity extends Activity
{

	private List<BluetoothItem> listBluetoothItems;

	/**
	 * Kept index-aligned with listBluetoothItems, so a list-view position picks the matching
	 * device here. Both lists must always be appended to, and cleared, together.
	 */
	private ArrayList<BluetoothDevice> arrayListBluetoothDevices;

	private BluetoothAdapter bluetooth;
	private BluetoothListAdapter bluetoothListAdapter;
	private ListView listViewBluetoothDevices;
	private final int REQUEST_ENABLE_BT = 2;
	private BluetoothWrapper bluetoothWrapper;
	private BluetoothServerSocket serverSocket;
	private BluetoothSocket socket;
	private AsyncTask<Void, Void, BluetoothSocket> startListen;

	private Communicator communicator;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetoothlist);

		// Getting the device's bluetooth adapter
		bluetooth = BluetoothAdapter.getDefaultAdapter();

		// Get the instance of bluetoothWrapper
		bluetoothWrapper = BluetoothWrapper.getInstance();

		communicator = Communicator.getInstance();

		setupListView();
	}

	private void setupListView()
	{
		listViewBluetoothDevices = findViewById(R.id.bluetoothDevicesList);

		// Initiating the list to be populated in the list view
		listBluetoothItems = new ArrayList<BluetoothItem>();

		// The adapter is backed by listBluetoothItems, so changes to that list
		// show up in the list view
		bluetoothListAdapter = new BluetoothListAdapter(this,
				R.layout.bluetoothlist, listBluetoothItems);

		// Setting the initial list of no bluetooth item available to populate
		// the list view
		listViewBluetoothDevices.setAdapter(bluetoothListAdapter);

		// Sets up the Bluetooth connection, including the discovery receiver
		handleBluetoothConn();

		// Handles a click on one of the available bluetooth device in the list
		listViewBluetoothDevices
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id)
					{
						try
						{
							bluetooth.cancelDiscovery();

							// Position indexes arrayListBluetoothDevices, which relies on both
							// lists being filled in the same order.
							BluetoothDevice device = arrayListBluetoothDevices
									.get(position);

							bluetoothWrapper = BluetoothWrapper.getInstance();
							bluetoothWrapper.setDevice(device);

							bluetoothWrapper.Connect();
							bluetoothWrapper.setInputOutputStream();

							communicator.context = getBaseContext();

							// This side is now the client, so the pending accept task, if any, is
							// cancelled and its server socket closed before the wrapper's listen
							// thread starts.
							stopStartListen();
							if (serverSocket != null)
								serverSocket.close();
							bluetoothWrapper.ListenThread();
							bluetoothWrapper.send(communicator.getHelloOne());
						}
						catch (Exception e)
						{
							Toast.makeText(getBaseContext(), e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, "Scan");
		menu.add(0, 2, 0, "Discoverable");
		menu.add(0, 3, 0, "Exit");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		int id = item.getItemId();

		switch (id)
		{
		case 1:
			handleBluetoothConn();
			return true;
		case 2:
			makeDeviceDiscoverable();
			return true;
		case 3:
			exit();
			// exit() tears down the sockets, the listen task and the receiver before leaving for
			// the player selection screen.
			PlayerInfo.resetTurn();
			finish();
			startActivity(new Intent(this,PlayerSelectionActivity.class));
		}
		return false;
	}

	/**
	 * Asks the user to make this device discoverable to other bluetooth devices
	 */
	private void makeDeviceDiscoverable()
	{
		if (bluetooth.isEnabled())
		{
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// Discoverability is requested for 120 seconds.
			discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
					120);
			startActivity(discoverableIntent);
		}
	}

	/**
	 * Registers the discovery receiver, asks to enable bluetooth if it is off,
	 * otherwise lists the bonded devices and starts listening, then starts
	 * discovery if it is not already running
	 */
	private void handleBluetoothConn()
	{
		// Registers the receiver for found devices
		registerReceiver(discoveryResult, new IntentFilter(
				BluetoothDevice.ACTION_FOUND));

		// When Bluetooth is off, loading bonded devices and listening happen in onActivityResult
		// once the user enables it.
		if (!bluetooth.isEnabled())
		{
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		}
		else
		{
			// Cleared first because addBondedDevices replaces the device list, and the item list
			// must start empty to stay aligned with it.
			listBluetoothItems.clear();
			addBondedDevices();
			startListen();
		}

		// If not scanning, start discovery
		if (!bluetooth.isDiscovering())
		{
			bluetooth.startDiscovery();
		}
	}

	/**
	 * A broadcast receiver to get the found devices as a result of the discovery process
	 */
	BroadcastReceiver discoveryResult = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			try
			{
				// Get the device from the intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Checks to make sure the device is not already found
				if (!arrayListBluetoothDevices.contains(device))
				{
					arrayListBluetoothDevices.add(device);
					listBluetoothItems.add(getBluetoothItem(device));
					bluetoothListAdapter.notifyDataSetChanged();
				}
			}
			catch (Exception e)
			{
				// Both lists are cleared together so their indexes still match.
				arrayListBluetoothDevices.clear();
				listBluetoothItems.clear();
			}
		}
	};

	/**
	 * An additional method in case there are device already paired to the phone.
	 */
	public void addBondedDevices()
	{
		arrayListBluetoothDevices = new ArrayList<BluetoothDevice>(
				bluetooth.getBondedDevices());

		for (int i = 0; i < arrayListBluetoothDevices.size(); i++)
		{
			listBluetoothItems.add(getBluetoothItem(arrayListBluetoothDevices
					.get(i)));
		}

		bluetoothListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns a new BluetoothItem from a BluetoothDevice parameter in order to fill the listbox of bluetooth devices
	 * @param device This is a device that this device found
	 * @return The BluetoothItem created from the input parameter
	 */
	public BluetoothItem getBluetoothItem(BluetoothDevice device)
	{
		BluetoothItem item = new BluetoothItem();

		// The hardware address serves as the id; getName() can return null when the name is not
		// known.
		item.setDeviceId(device.getAddress());
		item.setDeviceName(device.getName());

		return item;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Bluetooth adapter request
			if (requestCode == REQUEST_ENABLE_BT
					&& resultCode == RESULT_OK)
			{
				addBondedDevices();
				bluetooth.startDiscovery();
				startListen();

			}
			else
				if (requestCode == REQUEST_ENABLE_BT
						&& resultCode == RESULT_CANCELED)
				{
					Intent backToMain = new Intent(this,
							PlayerSelectionActivity.class);
					finish();
					startActivity(backToMain);
				}
		}
		catch (Exception e)
		{

		}
	}

	public void startListen()
	{
		try
		{
			stopStartListen();

			// Close the existing socket if it is open before establishing new one
			bluetoothWrapper.closeSocket();

			// listenUsingRfcommOn is found by reflection and opens a server socket on RFCOMM
			// channel 22.
			final Method m = bluetooth.getClass().getMethod(
					"listenUsingRfcommOn", new Class[] { int.class });

			serverSocket = (BluetoothServerSocket) m.invoke(bluetooth, 22);

			bluetoothWrapper.setServerSocket(serverSocket);
			BluetoothWrapper.getInstance().getBluetoothListeningPort(
					serverSocket);

			// A new task is created each time because an AsyncTask can execute only once.
			startListen = new startListenTask();

			startListen.execute();
		}
		catch (InvocationTargetException e)
		{
			// InvocationTargetException wraps what the reflected method threw, so the useful
			// message is on its cause.
			Toast.makeText(getBaseContext(), e.getCause().getMessage(),
					Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			Toast.makeText(getBaseContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	public void stopStartListen()
	{
		if (startListen != null)
		{
			startListen.cancel(true);
		}
	}

	public void exit()
	{
		try
		{
			// Errors are swallowed so that finish() and onDestroy() still proceed.
			// unregisterReceiver throws if the receiver is not registered.
			stopStartListen();
			if (bluetoothWrapper != null)
			{
				bluetoothWrapper.StopListenThread();
				bluetoothWrapper.closeSocket();

			}
			if (bluetooth != null)
			{
				bluetooth.cancelDiscovery();
			}
			unregisterReceiver(discoveryResult);
		}
		catch (Exception e)
		{

		}
	}
	
	/**
	 * Accepts a single incoming connection on serverSocket and hands it to the wrapper on the UI
	 * thread.
	 */
	public class startListenTask extends AsyncTask<Void, Void, BluetoothSocket>
	{
		@Override
		protected BluetoothSocket doInBackground(Void... params)
		{
			try
			{
				if (socket != null)
				{
					socket.close();
				}

				// Shows the toast on the UI thread before accept() blocks this background thread.
				publishProgress();
				// Blocks until a peer connects or the server socket is closed.
				socket = serverSocket.accept();

				return socket;
			}
			catch (Exception e)
			{
				try
				{
					if (socket != null)
					{
						socket.close();
					}

					if (serverSocket != null)
					{
						serverSocket.close();

					}
				}
				catch (Exception e1)
				{
					// A null result makes onPostExecute report a failed incoming connection.
					return null;
				}

				return null;
			}

		}

		@Override
		protected void onProgressUpdate(Void... progress)
		{
			Toast.makeText(getBaseContext(), "Click to connect",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(BluetoothSocket sock)
		{
			if (sock == null)
			{
				Toast.makeText(getBaseContext(),
						"Problem with incoming connection", Toast.LENGTH_SHORT)
						.show();
			}
			else
			{
				try
				{
					bluetoothWrapper.setSocket(sock);
					bluetoothWrapper.setInputOutputStream();
					bluetoothWrapper.ListenThread();

					communicator.context = getBaseContext();

					bluetoothWrapper.send(communicator.getHelloTwo());
				}
				catch (Exception e)
				{
					Toast.makeText(getBaseContext(), e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onDestroy()
	{
		exit();
		super.onDestroy();
	}

	/**
	 * Back is ignored, so this screen is left only through the Exit menu item, which runs the full
	 * teardown.
	 */
	@Override
	public void onBackPressed()
	{

	}

}
