/*
 * Asks a time server for the current time over SNTP with one 48-byte UDP packet to port 123, and
 * keeps the corrected time. The getters return 0 until requestTime succeeds. ntpTime is the
 * corrected wall-clock time in milliseconds at the elapsedRealtime reading stored in
 * ntpTimeReference. Adding the ticks elapsed since that reading gives a current estimate.
 */
package es.lorlavan.paysys.Utils;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SntpClient {

	private long ntpTime;
	private long ntpTimeReference;
	private long roundTripTime;

	private long readTimestamp(byte[] buffer, int offset) {
		long seconds = readInt32(buffer, offset);
		long fraction = readInt32(buffer, offset + 4);
		// NTP counts seconds from 1900; subtracting the 2208988800 seconds up to 1970 gives Java
		// epoch milliseconds. The fraction is a 32-bit binary fraction of a second, so 0x80000000
		// becomes 500 ms.
		return ((seconds - 2208988800L) * 1000)
				+ ((fraction * 1000L) / 0x100000000L);
	}

	private long readInt32(byte[] buffer, int offset) {
		// Masking with 0xff stops sign extension, so bytes at or above 0x80 keep their unsigned
		// value.
		int b0 = buffer[offset + 0] & 0xff;
		int b1 = buffer[offset + 1] & 0xff;
		int b2 = buffer[offset + 2] & 0xff;
		int b3 = buffer[offset + 3] & 0xff;
		return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8)
				+ (long) b3;
	}

	private void writeTimestamp(byte[] buffer, int offset, long time) {
		// seconds since 1900 (NTP epoch)
		long seconds = time / 1000L;

		long secondsSince1990 = seconds + 2208988800L;

		// Written big-endian, most significant byte first, as the NTP packet layout requires.
		buffer[offset++] = (byte) (secondsSince1990 >> 24);
		buffer[offset++] = (byte) (secondsSince1990 >> 16);
		buffer[offset++] = (byte) (secondsSince1990 >> 8);
		buffer[offset++] = (byte) (secondsSince1990 >> 0);

		// fractional part
		long fraction = ((time - (seconds * 1000L)) * 0x100000000L) / 1000L;
		buffer[offset++] = (byte) (fraction >> 24);
		buffer[offset++] = (byte) (fraction >> 16);
		buffer[offset++] = (byte) (fraction >> 8);
		// The low byte of the fraction gets a random value instead of the computed one.
		buffer[offset++] = (byte) (Math.random() * 255.0);
	}

	public long getNtpTime() {
		return ntpTime;
	}

	public long getNtpTimeReference() {
		return ntpTimeReference;
	}

	public long getRoundTripTime() {
		return roundTripTime;
	}

	public boolean requestTime(String host, int timeout) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			InetAddress address = InetAddress.getByName(host);
			byte[] buffer = new byte[48];
			DatagramPacket request = new DatagramPacket(buffer, buffer.length,
					address, 123);

			// 0x1B puts leap indicator 0, version 3 and mode 3 (client) into the first header
			// byte.
			buffer[0] = 0x1B;

			// get current time and write it to the request packet
			long requestTime = System.currentTimeMillis();
			long requestTicks = SystemClock.elapsedRealtime();
			writeTimestamp(buffer, 40, requestTime);

			socket.send(request);

			// read the response
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTicks = SystemClock.elapsedRealtime();
			// The response time is derived from the monotonic clock, so a wall-clock change during
			// the exchange does not skew it.
			long responseTime = requestTime + (responseTicks - requestTicks);

			// extract the results
			long originateTime = readTimestamp(buffer, 24); // sent from us at
															// requestTime
			long receiveTime = readTimestamp(buffer, 32); // sent to server
			long transmitTime = readTimestamp(buffer, 40); // received from
															// server

			ntpTime = responseTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
			ntpTimeReference = responseTicks;
			this.roundTripTime = (responseTicks - requestTicks) - (transmitTime - receiveTime);
		} catch (Exception e) {
			// A timeout, unknown host or send failure returns false and leaves the earlier results
			// untouched, since the fields are only assigned after a full exchange.
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
		return true;
	}
}
