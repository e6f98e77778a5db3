/*
 * Lists the Bluetooth devices already paired with the default adapter as name and MAC-address
 * envelopes. The three overloads narrow the same scan in steps: all paired devices, those of one
 * device class, and those of one class whose address starts with a given prefix. On hardware
 * without Bluetooth the default adapter is null, and each overload returns an empty, non-null
 * list. Only bonded devices are read, so nothing is discovered here.
 */
package icg.android.device.filters;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothDeviceFilter {

	/**
	 * Values meant to be passed as deviceKind. They are compared as-is with
	 * BluetoothClass.getDeviceClass().
	 */
	public static final int WITHOUT_CATEGORY = 7936;
	public static final int SCANNER_CLASS = 1600;
	public static final int PRINTER_CLASS = 1664;

	public static List<BluetoothDeviceEnvelope> getDevicesNamesList(){
		List<BluetoothDeviceEnvelope> bluetoothDevices = new ArrayList<BluetoothDeviceEnvelope>();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			for(BluetoothDevice dev: pairedDevices){
				BluetoothDeviceEnvelope envelope = new BluetoothDeviceEnvelope();
				envelope.name = dev.getName();
				envelope.macAddress = dev.getAddress();
				bluetoothDevices.add(envelope);
			}
		}
		return bluetoothDevices;
	}
	
	public static List<BluetoothDeviceEnvelope> getDevicesNamesList(int deviceKind){
		List<BluetoothDeviceEnvelope> bluetoothDevices = new ArrayList<BluetoothDeviceEnvelope>();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			for(BluetoothDevice dev: pairedDevices){
				//Filter the devices by class.
				if(dev.getBluetoothClass().getDeviceClass() == deviceKind){
					BluetoothDeviceEnvelope envelope = new BluetoothDeviceEnvelope();
					envelope.name = dev.getName();
					envelope.macAddress = dev.getAddress();
					bluetoothDevices.add(envelope);
				}
			}
		}
		return bluetoothDevices;
	}
	
	public static List<BluetoothDeviceEnvelope> getDevicesNamesList(int deviceKind, String macAddress){
		List<BluetoothDeviceEnvelope> bluetoothDevices = new ArrayList<BluetoothDeviceEnvelope>();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter != null){
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			for(BluetoothDevice dev: pairedDevices){
				//Filter the devices by class.
				if(dev.getBluetoothClass().getDeviceClass() == deviceKind){
					// A prefix match, so passing the leading octets of an address keeps every
					// paired device of that class from the same address range.
					if(dev.getAddress().startsWith(macAddress)){
						BluetoothDeviceEnvelope envelope = new BluetoothDeviceEnvelope();
						envelope.name = dev.getName();
						envelope.macAddress = dev.getAddress();
						bluetoothDevices.add(envelope);
					}
				}
			}
		}
		return bluetoothDevices;
	}	
}
