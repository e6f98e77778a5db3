/*
 * Builds a connect request in native code from the device's IPv4 address, a name, a MAC address
 * and an SSL flag, and sends it once as a UDP broadcast from a background AsyncTask.
 * doInBackground drives the work: getIPAddress and ipToLong produce the address as a number,
 * macStringToByteArray turns the MAC text into six bytes, and encodeConnectRequest fills a
 * 200-byte buffer. The packet then goes to the broadcast address given to the constructor. The
 * task's result is true only when both the encoding and the send succeed.
 */
package com.alnolix.pclservice;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

public class SendConnectIpTerminals extends AsyncTask<Void, Void, Boolean> {
	static final String TAG = "PCLSERVICELIB_2.1.00";
	String name, macAddress;
	Context context;
	/**
	 * Destination address of the datagram sent by doInBackground.
	 */
	InetAddress broadcastAdress;
	boolean isSSL = false;
	private static final int DISCOVER_SEND_PORT = 65004;

	// Native methods
	private native boolean encodeConnectRequestC(int ip, byte[] name,
			int nNameLength, byte[] TabMac, int nTabMacLength, int isSLL,
			byte[] outputTabData, int nOutputTabDataLength[]);

	public SendConnectIpTerminals(String name, String macAddress,
			Context context, boolean isSSL, InetAddress broadcastAdress) {
		this.name = name;
		this.macAddress = macAddress;
		this.context = context;
		this.isSSL = isSSL;
		this.broadcastAdress = broadcastAdress;
	}

	/*
	 * GET BROADCAST ADRESSE
	 */
	private InetAddress getBroadcastAdress(Context context) {

		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();

		int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
		byte[] quads = new byte[4];
		for (int k = 0; k < 4; k++)
			quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
		InetAddress address = null;
		try {
			address = InetAddress.getByAddress(quads);
		} catch (UnknownHostException e) {
			Log.i(this.getClass().getName(), "Error" + e);
		}
		return address;
	}

	/*
	 * Convert string representation of MAC address in an array
	 */
	private static byte[] macStringToByteArray(String macAddress) {
		// Each colon-separated part is parsed as hex, so "0A:1B" gives 0x0A and then 0x1B. The
		// array is always six bytes long. Fewer parts leave trailing zeros, and more than six
		// parts throw. A non-hex part throws NumberFormatException, which doInBackground turns
		// into a false result.
		String[] macAddr = macAddress.toLowerCase().split(":");
		byte[] macBytes = new byte[6];
		for (int i = 0; i < macAddr.length; i++)
			macBytes[i] = Integer.valueOf(Integer.parseInt(macAddr[i], 16))
					.byteValue();

		return macBytes;
	}

	/* SEND CONNECT REQUEST ON DISCOVERY BROADCAST ADRESS */
	@Override
	protected Boolean doInBackground(Void... arg0) {
		boolean res = false;

		// The native encoder writes into this fixed 200-byte buffer and reports the used length in
		// the single int slot below.
		byte[] outputTabData = new byte[200];
		int[] nOutputTabDataLength = new int[1];

		DatagramSocket dsocket = null;

		try {
			// This is 0 when no IPv4 address was found. The (int) cast below keeps the low 32
			// bits, so an address whose last octet exceeds 127 arrives as a negative int with the
			// same bits.
			long ip = getIPAddress();
			
			byte[] mac = macStringToByteArray(macAddress);

			if (isSSL) {
				res = encodeConnectRequest((int) ip, name.getBytes(),
						name.getBytes().length, mac, mac.length, 1 /* isSSL */,
						outputTabData, nOutputTabDataLength);
			} else {
				res = encodeConnectRequest((int) ip, name.getBytes(),
						name.getBytes().length, mac, mac.length, 0 /* isSSL */,
						outputTabData, nOutputTabDataLength);
			}
			PclService.PclLog.d(TAG, "encodeConnectRequest:name=" + name + " mac=" + macAddress);

			// A false from the encoder is turned into an exception, so it shares the catch block's
			// logging and false result.
			if (!res)
				throw new Exception("Unable to encode TLV_Tree");

			dsocket = new DatagramSocket();
			// Broadcast must be enabled before sending to a broadcast address. The finally block
			// closes the socket on every path.
			dsocket.setBroadcast(true);
			DatagramPacket packet = new DatagramPacket(outputTabData,
					nOutputTabDataLength[0], broadcastAdress, DISCOVER_SEND_PORT);
			dsocket.send(packet);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Exception", e);
			res = false;
		} finally {
			if (dsocket != null)
				dsocket.close();
		}
		return res;
	}

	public boolean encodeConnectRequest(int ip, byte[] name, int nNameLength,
			byte[] mac, int nMacLength, int isSSL, byte[] outputTabData,
			int[] nOutputTabDataLength) {
		return encodeConnectRequestC(ip, name, nNameLength, mac, nMacLength,
				isSSL, outputTabData, nOutputTabDataLength);
	}

	public long getIPAddress() {
		long res = 0;
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			// Returns the first non-loopback address whose text has no colon, taken in interface
			// enumeration order. Any exception leaves 0.
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf
						.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						String sAddr = addr.getHostAddress();
						boolean isIPv4 = sAddr.indexOf(':') < 0;
						if (isIPv4) {
							res = ipToLong(sAddr);
							return res;
						}

					}
				}
			}
		} catch (Exception e) {
			Log.d(this.getClass().getName(), "Error:" + e);
		}
		return res;
	}

	public long ipToLong(String sAddr) {
		long res = 0;
		String tabIp[] = sAddr.split("\\.");
		for (int i = 0; i < tabIp.length; i++) {
			int n = Integer.parseInt(tabIp[i]);
			res += n * Math.pow(256, i + 0);

		}
		return res;
	}
}
