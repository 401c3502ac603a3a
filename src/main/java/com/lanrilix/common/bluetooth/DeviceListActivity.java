/*
 * Fills a list with the bonded devices at creation, then with each device that discovery reports
 * through an ACTION_FOUND receiver, adding each address only once. The addresses list runs in step
 * with the adapter's rows, so the position of a click picks the address to return; the activity
 * then finishes.
 */
package com.lanrilix.common.bluetooth;

import android.app.Activity;
import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired devices and those found by discovery; a pick returns RESULT_OK with the
 * device's address in the extra "device_address".
 */
public class DeviceListActivity extends ListActivity {

	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter adapter;
	private ArrayAdapter<String> items;
	private final List<String> addresses = new ArrayList<String>();

	private final BroadcastReceiver foundReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device != null) {
				addDevice(device);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pressing back, or finishing without a pick, returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
		items = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		setListAdapter(items);
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			// Without an adapter the list stays empty and no receiver is registered; onDestroy
			// matches this by checking adapter too.
			return;
		}
		Set<BluetoothDevice> bonded = adapter.getBondedDevices();
		if (bonded != null) {
			for (BluetoothDevice device : bonded) {
				addDevice(device);
			}
		}
		registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		adapter.startDiscovery();
	}

	private void addDevice(BluetoothDevice device) {
		String address = device.getAddress();
		// Discovery may report a bonded device, or the same device more than once.
		if (addresses.contains(address)) {
			return;
		}
		addresses.add(address);
		items.add(device.getName() == null ? address : device.getName() + "\n" + address);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (adapter != null) {
			// Discovery is costly for the radio and slows any connection the caller opens next.
			adapter.cancelDiscovery();
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position));
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			adapter.cancelDiscovery();
			unregisterReceiver(foundReceiver);
		}
		super.onDestroy();
	}
}
