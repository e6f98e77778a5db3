/*
 * Wraps one /dev device file so lists of ports can be sorted. Ordering compares absolute path
 * strings lexicographically, so "/dev/ttyS10" sorts before "/dev/ttyS2".
 */
package icg.android.device.filters;

import java.io.File;

public class SerialPortEnvelope implements Comparable<SerialPortEnvelope>{
	
	private File serialPort;
	public SerialPortEnvelope(File serialPort){
		this.serialPort = serialPort;
	}
	
	public void setSerialPort(File serialPort){
		this.serialPort = serialPort;
	}
	
	public File getSerialPort(){
		return serialPort;
	}

	@Override
	/**
	 * The serial ports need to be listed in alphabetic order 
	 */
	public int compareTo(SerialPortEnvelope another) {
		String currentName = serialPort.getAbsolutePath();
		String name2comapre = another.getSerialPort().getAbsolutePath();
		return currentName.compareTo(name2comapre);
	}
}
