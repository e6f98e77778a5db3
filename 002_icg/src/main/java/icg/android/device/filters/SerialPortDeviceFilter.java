/*
 * Finds serial port device files under /dev. It first reads /proc/tty/drivers and keeps the
 * device-path prefix of each driver whose type column is "serial". These prefixes become one
 * regular expression, which is tested against the absolute paths of /dev entries. Only entries
 * whose name contains "tty" and not "usb" are kept. When no serial driver is listed, or no entry
 * matches, every /dev entry whose name starts with "tty" is returned instead. Both paths return
 * the list sorted by absolute path through SerialPortEnvelope.compareTo.
 */
package icg.android.device.filters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialPortDeviceFilter {
	
	public static List<SerialPortEnvelope> getSerialPorts() {
		List<SerialPortEnvelope> serialPorts = new LinkedList<SerialPortEnvelope>();
		List<String> serialPrefixes = getSerialPrefixes();

		// Two fallbacks to the broad tty scan: the drivers file is missing or lists no serial
		// driver, or its prefixes match nothing in /dev.
		if (!serialPrefixes.isEmpty()) {
		    serialPorts = filterUsingSerialPrefix(serialPrefixes);

		    if (serialPorts.isEmpty()) {
		        serialPorts = filterAllTTY();
		    }
		} else {
		    serialPorts = filterAllTTY();
		}
		return serialPorts;
	}
	
	/*
	 * Lists the non-USB tty devices in /dev/ whose path starts with one of the serial driver prefixes.
	 */
	private static List<SerialPortEnvelope> filterUsingSerialPrefix(List<String> serialPrefs){
		List<SerialPortEnvelope> serialPorts = new ArrayList<SerialPortEnvelope>();

	    StringBuilder patternBuilder = new StringBuilder();
	    int i = 0;
	    for (String prefix : serialPrefs) {
	        // Each prefix becomes a group. For example, prefixes "/dev/ttyS" and "/dev/ttyHS" give
	        // "(/dev/ttyS.*)|(/dev/ttyHS.*)".
	        patternBuilder.append("(" + prefix + ".*)");
	        // The "|" goes only between groups. A trailing "|" would add an empty alternative.
	        if(i < serialPrefs.size()-1) {
	            patternBuilder.append("|");
	        }
	        i++;
	    }

	    File serialPortFolder = new File("/dev/");
	    if (serialPortFolder.exists() && serialPortFolder.canRead()) {

	        Pattern regex = Pattern.compile(patternBuilder.toString());

	        final String ttyFilter = "tty";
	        final String noUSBFilter = "usb";
	        for (File devFile : serialPortFolder.listFiles()) {
	            // The regex is matched against the full absolute path with matches(), so the
	            // prefix must start the path exactly as the drivers file lists it.
	            Matcher matcher = regex.matcher(devFile.getAbsolutePath());

	            // The name is lower-cased first, so "USB" in any case is excluded, while "tty"
	            // must appear somewhere in the name.
	            String fileName = devFile.getName().toLowerCase();
	            if (matcher.matches() && fileName.contains(ttyFilter) && !fileName.contains(noUSBFilter)) {
	            	serialPorts.add(new SerialPortEnvelope(devFile));
	            }
	        }
	    }
		//alfabetic order
		Collections.sort(serialPorts);
		return serialPorts;
	}
	
	private static List<SerialPortEnvelope> filterAllTTY(){
		List<SerialPortEnvelope> serialPorts = new ArrayList<SerialPortEnvelope>();
		File serialPortFolder = new File("/dev/");
	    if (serialPortFolder.exists() && serialPortFolder.canRead()) {
			// Here the name, not the path, is matched. The match is case-sensitive, and "tty"
			// alone also matches because ".*" may be empty.
			Pattern regex = Pattern.compile("tty.*");
			for (File devFile : serialPortFolder.listFiles()) {
			    Matcher matcher = regex.matcher(devFile.getName());
			    if (matcher.matches()) {
			    	serialPorts.add(new SerialPortEnvelope(devFile));
			    }
			}
	    }
		//alfabetic order
		Collections.sort(serialPorts);
		return serialPorts;
	}
	
	/*
	 * Reads the serial driver prefixes from /proc/tty/drivers.
	 */
	private static List<String> getSerialPrefixes(){
		List<String> serialPrefixes = new ArrayList<String>();
		
		File f = new File("/proc/tty/drivers");
		if(f.exists() && f.canRead()){
			BufferedReader br = null;
			try{
				String line;
			    br = new BufferedReader(new FileReader(f));
			    while ((line = br.readLine()) != null)
			    {
			        // Split the line into fields
			        String[] fields = line.split("[\\s\\t]+");
			        if (fields != null && fields.length == 5 && isSerialPort(fields)) {
			            // Add serial port
			        	serialPrefixes.add(getSerialDescriptor(fields));
			        }
			    }
			} catch (FileNotFoundException e) {
			} catch (IOException e1) {
			} finally{
				// The reader is closed in finally, whether the loop ended normally or by
				// exception.
				try{
					if(br != null){
						br.close();
					}
				}catch(IOException e1){}
			}
		}
		return serialPrefixes;
	}

	/**
	 * Check if the device is a serial port 
	 */
	private static boolean isSerialPort (String[] ttyColumns) {
	    // The fifth column is the driver type, compared case-insensitively.
	    return "serial".equalsIgnoreCase(ttyColumns[4]);
	}
	
	private static String getSerialDescriptor(String[] ttyColumns){
		//the third column contains the kernel value for serial port, not a device description.
		return ttyColumns[1];
	}
}
