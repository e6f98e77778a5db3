/*
 * Holds one printer's connection and print settings as a bean with mostly public fields and a few
 * null-to-empty String getters, and orders printers by priority for sorting. It also turns a comma
 * separated melody box setting into a byte array.
 */
package icg.tpv.entities.devices;

import icg.tpv.entities.BaseEntity;

public class PrinterDevice extends BaseEntity implements Comparable<PrinterDevice> {

	private static final long serialVersionUID = -5211579075138031264L;
	public static final String melodyBoxSeqRecommended = "27,112,0,255,255,27,112,0,255,255";
	public static final String melodyBoxSeqTK21 = "27,112,1,255,255,27,112,1,255,255";

	public int deviceId;
    public int posId;
    private String name;
    private String model;
    public int connection; // physical connection value
    private String ipAddress;
    private String deviceName;
    private String macAddress;
    private String melodyBoxSeq;
    public int ipPort;
    public int numCols;
    public int horizontalDots;
    public String vendorId;  //USB / Bluetooth
    public String productId; //USB / Bluetooth
    public String comPort;  //Serial
    public int comBauds;    //Serial
    public int comParity;   //Serial
    public boolean melodyBox;
    public boolean graphicMode;
    public boolean useStopBit;
    public boolean printOneProductUnitForReceipt;
    public boolean isConsumptionModeActive;
    public boolean isOffLine = false;

    public String getName() {
        return name == null? "":name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getModel() {
        return model == null? "":model;
    }

    public void setModel(String value) {
        this.model = value;
    }

    public String getIpAddress() {
        return ipAddress == null? "":ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getDeviceName() {
        return deviceName == null? "":deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMacAddress() {
        return macAddress == null? "":macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMelodyBoxSeq() {
        return melodyBoxSeq == null? "":melodyBoxSeq;
    }

    public void setMelodyBoxSeq(String melodyBoxSeq) {
        this.melodyBoxSeq = melodyBoxSeq;
    }

    /**
     * Returns null, not an empty array, when the setting is null, empty or only commas, since
     * split drops trailing empty tokens and ",,," yields zero tokens. Each token is trimmed and
     * parsed as an int, and byteValue keeps only the low 8 bits: "10, x ,300" gives {10, 0, 44},
     * because x fails to parse and 300 wraps to 44.
     */
    public byte[] getMelodyBoxSeqInBytes() {

        byte[] melodyBytes = null;

        if (melodyBoxSeq != null && !melodyBoxSeq.isEmpty()) {
            String[] strBytes = melodyBoxSeq.split(",");

            if (strBytes.length > 0) {
                melodyBytes = new byte[strBytes.length];

                for (int i = 0; i < strBytes.length; i++) {
                    String strByte = strBytes[i];

                    try {
                        melodyBytes[i] = Integer.valueOf(strByte.trim()).byteValue();
                    } catch (NumberFormatException ex) {
                        melodyBytes[i] = 0;
                    }
                }
            }
        }
        return melodyBytes;
    }

    public int priority;
    public int situation;

    @Override
    public int compareTo(PrinterDevice o) {
        return (priority < o.priority)?-1:((priority == o.priority)?0:1);
    }
}
