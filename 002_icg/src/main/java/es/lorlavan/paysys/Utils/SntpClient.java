/*
 * Runs one SNTP exchange over UDP and stores three results: the estimated server time, the
 * elapsed-realtime reading at the reply and the round-trip time. The getters read fields that only
 * a successful requestTime sets, and they stay 0 until then. Helpers convert between Unix
 * milliseconds and the 64-bit NTP timestamp format.
 */
package es.lorlavan.paysys.Utils;

import android.os.SystemClock;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;

public class SntpClient {
	private long clockOffset;
	private long ntpTimeReference;
	private long roundTripTime;

	/**
	 * Reads four bytes as a big-endian unsigned value. A negative byte is mapped to 128–255; for
	 * example, byte 0xFF (-1) becomes 0x7F + 128 = 255.
	 */
	private long readUnsignedInt(byte[] buffer, int offset) {
		int i0 = buffer[offset];
		if ((i0 & 0x80) == 0x80) {
			i0 = (i0 & 0x7F) + 128;
		}
		int i1 = buffer[offset + 1];
		if ((i1 & 0x80) == 0x80) {
			i1 = (i1 & 0x7F) + 128;
		}
		int i2 = buffer[offset + 2];
		if ((i2 & 0x80) == 0x80) {
			i2 = (i2 & 0x7F) + 128;
		}
		int i3 = buffer[offset + 3];
		if ((i3 & 0x80) == 0x80) {
			i3 = (i3 & 0x7F) + 128;
		}
		long seconds = ((long) i0 << 24) + ((long) i1 << 16) + ((long) i2 << 8) + i3;
		return seconds;
	}

	private long readTimestampMillis(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fractions = readUnsignedInt(buffer, offset + 4);
        // 2208988800 is the number of seconds between the 1900 NTP epoch and the 1970 Unix epoch.
        // The fraction is scaled from units of 2^32 to milliseconds, so 0x80000000 gives 500.
        return ((seconds - 2208988800L) * 1000) + ((fractions * 1000) / 0x100000000L);
    }

	private void writeTimestamp(byte[] buffer, int offset, long currentTimeMillis) {
        long seconds = currentTimeMillis / 1000L;
        long ntpSeconds = seconds + 2208988800L;
        // The millisecond remainder is scaled to units of 2^32. For 1500 ms the remainder is 500,
        // which gives 2147483648.
        long fraction = ((currentTimeMillis - seconds*1000L)*0x100000000L)/1000L;

        // write seconds since 1900 in big endian format
        buffer[offset++] = (byte)(ntpSeconds >> 24);
        buffer[offset++] = (byte)(ntpSeconds >> 16);
        buffer[offset++] = (byte)(ntpSeconds >> 8);
        buffer[offset++] = (byte)(ntpSeconds);

        // write fraction in big endian format
        buffer[offset++] = (byte)(fraction >> 24);
        buffer[offset++] = (byte)(fraction >> 16);
        buffer[offset++] = (byte)(fraction >> 8);

        // low order bits should be random data
        double random = new SecureRandom().nextInt();
        // The final fraction byte is filled from SecureRandom rather than from the clock.
        buffer[offset++] = (byte)(int)(random * 255.0);
    }


	long getClockOffset() {
		return clockOffset;
	}

	boolean requestTime(final String ntpUrl) {
		try {

			try (DatagramSocket socket = new DatagramSocket()) {
				// Receive times out after 3000 ms. That and every other exception is caught below
				// and turns into false.
				socket.setSoTimeout(3000);
				InetAddress address = InetAddress.getByName(ntpUrl);
				boolean hostNameMatches = address.getHostName().equals(ntpUrl);
				// The host must either reverse-resolve to the same name or resolve to the listed
				// address; otherwise the throw makes the method return false.
				if (!InetAddress.getByName(ntpUrl).getHostAddress().equals("67.227.226.240") && !hostNameMatches) {
					throw new RedCLSProcesoErroneoException("DNS forward/backward check failed", 1008);
				}
				byte[] buffer = new byte[48];
				DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

				// NTP version 3, client mode
				buffer[0] = 0x1b;

				long requestTicks = System.currentTimeMillis();
				long requestTime = SystemClock.elapsedRealtime();
				// The transmit timestamp written at offset 40 is what the server echoes back at
				// offset 24 as the originate time.
				writeTimestamp(buffer, 40, requestTicks);

				socket.send(request);

				// get response
				DatagramPacket response = new DatagramPacket(buffer, buffer.length);
				socket.receive(response);

				long t4 = SystemClock.elapsedRealtime();
				// The reply time is derived from monotonic elapsed time, so wall-clock changes
				// during the exchange do not skew it.
				long responseTicks = requestTicks + (t4 - requestTime);

				long originateTime = readTimestampMillis(buffer, 24);
				long receiveTime = readTimestampMillis(buffer, 32);
				long transmitTime = readTimestampMillis(buffer, 40);

				// The value is the estimated server time at the reply, not a difference. With
				// T1=1000, T2=1600, T3=1610 and T4=1020 it is 1020 + (600 − 590)/2 = 1025.
				clockOffset = responseTicks + ((receiveTime - originateTime) + (transmitTime - responseTicks)) / 2;
				ntpTimeReference = t4;
				// The round-trip time excludes the time the server spent between receiving and
				// transmitting.
				roundTripTime = (t4 - requestTime) - (transmitTime - receiveTime);
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public long getNtpTimeReference() {
		return ntpTimeReference;
	}

	public long getRoundTripTime() {
		return roundTripTime;
	}
}
