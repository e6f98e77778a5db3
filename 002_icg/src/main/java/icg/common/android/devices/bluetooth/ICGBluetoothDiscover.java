/*
 * Keeps two sets of nearby Bluetooth devices, bonded and not bonded, updated by a broadcast
 * receiver. The constructor registers that receiver on the given activity for found, bond-change
 * and discovery start and finish events, then starts a scan. The start of a scan empties the
 * unbonded set. Each found device that is not bonded joins it, and each found device is passed to
 * the listener. A bond change refreshes the bonded set and removes the newly bonded device from
 * the unbonded one, and the end of a scan refreshes the bonded set again. Lookups search the
 * bonded set first, then the unbonded set.
 */
package icg.common.android.devices.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ICGBluetoothDiscover 
{
	private BluetoothAdapter 			BtAdapter		 		= null;
	private Set<BluetoothDevice> 		pairedDevices			= null;
	private Set<BluetoothDevice> 		noPairedDevices			= null;
	private OnDiscoverBlueToothListener listener				= null;
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	        String action = intent.getAction();

	        if (BluetoothDevice.ACTION_FOUND.equals(action)) 
	        {
	            // BluetoothDevice equality is by address, so repeated found events for one device
	            // don't add duplicates to the HashSet.
	            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            if (device.getBondState() != BluetoothDevice.BOND_BONDED) 		        	
            		noPairedDevices.add(device);
	            
                // The listener hears about every found device, bonded or not.
                if (listener != null)                	
                	listener.onDeviceFound(device);
	            
	        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
	        	
	            // The bonded set is replaced by a fresh query on every bond change, including
	            // unbonding.
	            setPairedDevices(BtAdapter.getBondedDevices());

	            BluetoothDevice deviceBound = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	            if (deviceBound.getBondState()== BluetoothDevice.BOND_BONDED)
	            {
	            	// Addresses are compared ignoring case, and removal goes through the iterator
	            	// so the loop doesn't hit ConcurrentModificationException.
	            	for (Iterator<BluetoothDevice> it = noPairedDevices.iterator(); it.hasNext();)
	                	if (it.next().getAddress().equalsIgnoreCase(deviceBound.getAddress())) 
		            		it.remove();
	            }
		            
	        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
	        	 // Clearing here keeps the unbonded set limited to devices seen in the current
	        	 // scan.
	        	 noPairedDevices.clear();
	        	 
	        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
	        	setPairedDevices(BtAdapter.getBondedDevices());
	        }
	    }
	};
	
	public BroadcastReceiver getReceiver() 
	{
		return mReceiver;
	}

	public Set<BluetoothDevice> getPairedDevices() 
	{ return pairedDevices;
	}
	
	public void setPairedDevices(Set<BluetoothDevice> pairedDevices) 
	{
		this.pairedDevices = pairedDevices;
	}

	public ICGBluetoothDiscover(Activity act) 
	{ 
		
		act.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		act.registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
		act.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		act.registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));

		noPairedDevices = new HashSet<BluetoothDevice>();

		// A device without Bluetooth gives a null adapter, which fails on the next line.
		BtAdapter = BluetoothAdapter.getDefaultAdapter();
		
		setPairedDevices(BtAdapter.getBondedDevices());     
        
		doDiscovery(); 
	}
	
	/**
	 * Any running scan is cancelled so that a new one starts; its results arrive through the
	 * receiver.
	 */
	public void doDiscovery() 
	{ if (BtAdapter.isDiscovering())
			BtAdapter.cancelDiscovery();
 
        BtAdapter.startDiscovery();
	}

	/**
	 * Returns a new list, bonded devices first, so later changes to the sets are not reflected in
	 * it.
	 */
	public ArrayList<BluetoothDevice> getListPairedDevices(){
		ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
		
		for (BluetoothDevice device : pairedDevices)
			devices.add(device);
		
		for (BluetoothDevice device : noPairedDevices)
			devices.add(device);
		
		return devices;
	}
	
	// Devuelve true si el bluetooth con dicha dirección está emparejado
	public boolean Bonded(String addressPrinter) {
		// The bond state is read from the device object now, not from which set holds it; an
		// address never seen gives false.
		boolean bonded=false;
		BluetoothDevice printer= getDeviceByAdress(addressPrinter);
		
		if (printer!=null)
			if (printer.getBondState()==BluetoothDevice.BOND_BONDED)
				bonded=true;
			
		return bonded;
	}

	/**
	 * Returns the first match, ignoring case, or null when neither set has the address.
	 */
	public BluetoothDevice getDeviceByAdress(String addressPrinter) {
		for (BluetoothDevice device : pairedDevices)
			if (device.getAddress().equalsIgnoreCase(addressPrinter))
				return device;

		for (BluetoothDevice device : noPairedDevices)
			if (device.getAddress().equalsIgnoreCase(addressPrinter))
				return device;
		
		return null;
	}
	
	/**
	 * Events from the scan the constructor started are lost if they arrive before a listener is
	 * set.
	 */
	public void setListener(OnDiscoverBlueToothListener listener) {
		this.listener = listener;
	}
}
