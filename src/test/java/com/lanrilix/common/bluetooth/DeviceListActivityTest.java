package com.lanrilix.common.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void listsBondedDevicesAndReturnsThePickedAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        Set<BluetoothDevice> bonded = new LinkedHashSet<>();
        for (String address : new String[] {"AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02"}) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
            shadowOf(device).setName("Tab " + address.charAt(16));
            bonded.add(device);
        }
        shadowOf(bt).setBondedDevices(bonded);

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = activity.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Tab 2\nAA:BB:CC:DD:EE:02", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("AA:BB:CC:DD:EE:02", shadowOf(activity).getResultIntent().getStringExtra("device_address"));
    }
}
