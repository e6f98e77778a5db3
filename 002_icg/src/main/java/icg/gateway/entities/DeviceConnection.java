/*
 * Integer codes 1 to 9 for the kinds of device connection, with an enum that mirrors them and lets
 * each kind be paired with a class at runtime. Each constant copies its code from the int
 * constants, so USB_CONNECTION.getOrdinal() gives 3 while the zero-based Enum.ordinal() gives 2.
 */
package icg.gateway.entities;

public class DeviceConnection 
{
	public enum DevConnection {
		NETWORK_CONNECTION(DeviceConnection.NETWORK_CONNECTION),
		BLUETOOTH_CONNECTION(DeviceConnection.BLUETOOTH_CONNECTION),
		USB_CONNECTION(DeviceConnection.USB_CONNECTION),
		SERIAL_CONNECTION(DeviceConnection.SERIAL_CONNECTION),
		LIBRARY_CONNECTION(DeviceConnection.LIBRARY_CONNECTION),
		PRINTER_CONNECTION(DeviceConnection.PRINTER_CONNECTION),
		POS_CONNECTION(DeviceConnection.POS_CONNECTION),
		AUDIO_CONNECTION(DeviceConnection.AUDIO_CONNECTION),
		KEYBOARD_INPUT(DeviceConnection.KEYBOARD_INPUT);
		
		private final int ordinal;
		/**
		 * Enum constants are singletons, so this mutable value is shared program-wide. It stays
		 * null until setConnectionClass is called.
		 */
		private Class<?> connectionClass;
		
		DevConnection(int ordinal) { this.ordinal = ordinal; }
	    
		public int getOrdinal() { return ordinal; }
		public Class<?> getConnectionClass() { return this.connectionClass; }
		public void setConnectionClass(Class<?> connectionClass) { this.connectionClass = connectionClass; }

	}
	
	public static final int NETWORK_CONNECTION 		= 1;
	public static final int BLUETOOTH_CONNECTION	= 2;
	public static final int USB_CONNECTION			= 3;
	public static final int SERIAL_CONNECTION		= 4;
	public static final int LIBRARY_CONNECTION		= 5;
	public static final int PRINTER_CONNECTION		= 6; 
	public static final int POS_CONNECTION			= 7; 
	public static final int AUDIO_CONNECTION		= 8; 
	public static final int KEYBOARD_INPUT			= 9;
}
