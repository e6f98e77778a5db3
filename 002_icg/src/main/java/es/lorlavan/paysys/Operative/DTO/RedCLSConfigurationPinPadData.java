/*
 * Describes how to reach a PIN pad: connection type, device name or network address and port,
 * protocol version, buffer size and timeouts. Every constructor ends in the int constructor, which
 * sets the petition version and rejects unknown connection types, so both rules hold however the
 * object is created. All other values start at fixed defaults, and the setters change them without
 * checks.
 */
package es.lorlavan.paysys.Operative.DTO;

/**
 * Clase para almacenar datos para el envío de peticiones al PinPad
 */
public class RedCLSConfigurationPinPadData {

    /**
     * Stored when the caller passes a value outside the four known connection types.
     */
    public static final int NOT_ESPEFICIED_CONNECTION = -1;
    public static final int BLUETOOTH_CONNECTION = 0;
    public static final int USB_CONNECTION = 1;
    public static final int WIFI_CONNECTION = 2;
    public static final int IPINPAD_CONNECTION = 3;

    /**
     * Every constructor overwrites this initializer, because all of them end in the int
     * constructor.
     */
    private int physicalConnection = NOT_ESPEFICIED_CONNECTION;
    private String name = null;
    /**
     * Default protocol version; getReversePupVersion derives its reversed-digit form from this
     * value.
     */
    private int pupVersion = 14;
    private int sizeBufferPinPad = 1024;
    /**
     * Both timeouts are plain ints that setters replace without any range check.
     */
    private int timeOutUser = 60000;
    private int timeOutMsg = 40000;
    private String addrDestination = null;
    /**
     * Stays 0 when no port is given.
     */
    private int destPort;
    private String petitionVersion = null;


    /**
     * Constructor de la clase usando conexion Bluetooth
     */
    public RedCLSConfigurationPinPadData() {
        // An instance created without arguments uses Bluetooth.
        this(BLUETOOTH_CONNECTION);
    }


    /**
     * Constructor de la clase con el tipo de conexión física
     *
     * @param physicalConnection tipo de conexión física
     */
    public RedCLSConfigurationPinPadData(int physicalConnection) {
        petitionVersion = "1.0";

        // Only 0 to 3 are accepted as given; 5 or -7, for example, become
        // NOT_ESPEFICIED_CONNECTION, which is -1.
        if (physicalConnection == BLUETOOTH_CONNECTION || physicalConnection == USB_CONNECTION
                || physicalConnection == IPINPAD_CONNECTION || physicalConnection == WIFI_CONNECTION) {
            this.physicalConnection = physicalConnection;
        } else {
            this.physicalConnection = NOT_ESPEFICIED_CONNECTION;
        }
    }


    /**
     * Constructor de la clase con el tipo de conexión y el nombre del pin pad
     *
     * @param physicalConnection tipo de conexión física
     * @param name               nombre del pin pad
     */
    public RedCLSConfigurationPinPadData(int physicalConnection, String name) {
        this(physicalConnection);

        if (name != null) {
            this.name = name;
        } else {
            this.name = null;
        }
    }


    /**
     * Constructor de la clase con el tipo de conexión, la dirección y el puerto de destino
     *
     * @param physicalConnection tipo de conexión física
     * @param addrDestination    dirección de destino
     * @param destPort           puerto de destino
     */
    public RedCLSConfigurationPinPadData(int physicalConnection, String addrDestination, int destPort) {
        this(physicalConnection);
        // Address and port are stored whatever the connection type; nothing ties them to a network
        // connection.
        setAddrDestination(addrDestination);
        setDestPort(destPort);
    }

    /**
     * Constructor de la clase con nombre de PinPad
     *
     * @param name nombre del pin pad
     */
    public RedCLSConfigurationPinPadData(String name) {
        // Chains to the no-argument constructor, so an instance built from a name alone always
        // uses Bluetooth.
        this();

        if (name == null) {
            this.name = null;
        } else {
            this.name = name;
        }
    }

    public String getAddrDestination() {
        return addrDestination;
    }

    public int getDestPort() {
        return destPort;
    }


    public String getName() {
        return name;
    }

    public String getPetitionVersion() {
        return petitionVersion;
    }

    public int getPhysicalConnection() {
        return physicalConnection;
    }

    public int getPupVersion() {
        return pupVersion;
    }

    public int getReversePupVersion() {
        // Invierte los dígitos de la versión del protocolo
        int pupVersionTmp = pupVersion;
        int pupVersionTmpRes = 0;
        // Moves the last digit of the temporary value onto the end of the result: 14 gives 4 and
        // then 41. Trailing zeros are lost, so 10 yields 1, and a version of 0 or below yields 0.
        while (pupVersionTmp > 0) {
            // Extraemos el último dígito
            int resto = pupVersionTmp % 10;
            pupVersionTmp = pupVersionTmp / 10;
            pupVersionTmpRes = pupVersionTmpRes * 10 + resto;

        }
        return pupVersionTmpRes;
    }

    public int getSizeBufferPinPad() {
        return sizeBufferPinPad;
    }

    public int getTimeOutMsg() {
        return timeOutMsg;
    }

    public int getTimeOutUser() {
        return timeOutUser;
    }

    public void setAddrDestination(String addrDestination) {
        this.addrDestination = addrDestination;
    }

    public void setDestPort(int destPort) {
        this.destPort = destPort;
    }

    public void setPetitionVersion(String petitionVersion) {
        this.petitionVersion = petitionVersion;
    }

    public void setPupVersion(int pupVersion) {
        this.pupVersion = pupVersion;
    }

    public void setSizeBufferPinPad(int sizeBufferPinPad) {
        this.sizeBufferPinPad = sizeBufferPinPad;
    }

    public void setTimeOutMsg(int timeOutMsg) {
        this.timeOutMsg = timeOutMsg;
    }

    public void setTimeOutUser(int timeOutUser) {
        this.timeOutUser = timeOutUser;
    }

    @Override
    public String toString() {
        return "RedCLSConfigurationPinPadData{" +
                "physicalConnection=" + physicalConnection +
                ", name='" + name + '\'' +
                ", pupVersion=" + pupVersion +
                ", sizeBufferPinPad=" + sizeBufferPinPad +
                ", timeOutUser=" + timeOutUser +
                ", timeOutMsg=" + timeOutMsg +
                ", addrDestination='" + addrDestination + '\'' +
                ", destPort=" + destPort +
                ", petitionVersion='" + petitionVersion + '\'' +
                '}';
    }
}
