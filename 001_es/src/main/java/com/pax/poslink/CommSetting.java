/*
 * Loads five communication settings (type, timeout, serial port, destination IP and port) from the
 * COMMUNICATE section of commsetting.ini in a given folder into public string fields, and saves
 * them back. The constructor builds the file path, runs chmod on it, then reads each key, with an
 * empty string for any key that is missing. Callers edit the public fields and then call
 * SaveCommSettingFile, which writes through IniFileCli. That class opens the file again for every
 * key.
 */
package com.pax.poslink;

import java.io.File;
import java.io.IOException;

public class CommSetting {
    private int m_timeoutFlag;
    private int m_comFlag;
    private int m_spFlag;
    private int m_ipFlag;
    private int m_portFlag;
    private String m_sFile = "";
    private String m_sFolder = "";
    public String CommType = new String("");
    public String TimeOut = new String("");
    public String SerialPort = new String("");
    public String DestIP = new String("");
    public String DestPort = new String("");


    public CommSetting(String absoluteDir) {
        String sComm = new String("CommType");
        String deft = new String("");
        String sIp = new String("IP");
        String sPortnum = new String("SERIALPORT");
        String sPort = new String("PORT");
        String sTimeout = new String("TIMEOUT");


        m_sFolder = absoluteDir;


        // A folder that already ends in a separator, or is empty, gets the file name added
        // directly. For example "/data/" and "/data" both give "/data/commsetting.ini", and ""
        // gives "commsetting.ini".
        if (absoluteDir.endsWith("/") || absoluteDir.endsWith("\\") || absoluteDir.length() <= 0) {
            m_sFile = absoluteDir + "commsetting.ini";
        } else {
            m_sFile = absoluteDir + "/commsetting.ini";
        }


        // The reader is created here, but the keys are read only after chmod has finished.
        IniFile ini = new IniFile(m_sFile);


        // Runs chmod as its own process and waits for it to finish before the reads below.
        try {
            // pass the path as a single argument so spaces or leading dashes are not split into options
            String[] command = {"chmod", "644", m_sFile};
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            process.getOutputStream().close();
            process.getInputStream().close();
            process.getErrorStream().close();
            process.waitFor();
        }
        catch (IOException e) {
            System.out.println("chmod 644 failed!");
        }
        catch (InterruptedException e) {
            // Sets the interrupt flag again so callers can still see it; the constructor then goes
            // on to read the settings.
            Thread.currentThread().interrupt();
        }
        finally {
            System.out.println("chmod 644 sucess");
        }


        // The section must be set before any read, because every key below is looked up inside
        // COMMUNICATE.
        ini.setSection("COMMUNICATE");


        // The empty default means a missing key leaves the field as "" rather than null.
        TimeOut = ini.read(sTimeout, deft);

        CommType = ini.read(sComm, deft);

        SerialPort = ini.read(sPortnum, deft);

        DestIP = ini.read(sIp, deft);

        DestPort = ini.read(sPort, deft);


    }


    /**
     * Returns 0 on success, -2 if the folder is missing, and -1 if a key could not be written.
     */
    public int SaveCommSettingFile() {
        int i = 0;
        String sComm = "CommType";
        String sIp = "IP";
        String sPortnum = "SERIALPORT";
        String sPort = "PORT";
        String sTimeout = "TIMEOUT";


        File tmpFolder = new File(m_sFolder);

        // Only the folder is checked; the ini file itself may not exist yet.
        if (!tmpFolder.exists()) {
            return -2;
        }


        IniFileCli ini = new IniFileCli(m_sFile);
        ini.Section = "COMMUNICATE";
        // A failed write throws, so the keys after it in this order are not written.
        try {

            if (CommType.length() >= 0) {
                ini.Write(sComm, CommType);
                m_comFlag = 0;
            }
            if (TimeOut.length() >= 0) {
                ini.Write(sTimeout, TimeOut);
                m_timeoutFlag = 0;
            }


            if (SerialPort.length() >= 0) {
                ini.Write(sPortnum, SerialPort);
                m_spFlag = 0;
            }
            if (DestIP.length() >= 0) {
                ini.Write(sIp, DestIP);
                m_ipFlag = 0;
            }
            if (DestPort.length() >= 0) {
                ini.Write(sPort, DestPort);
                m_portFlag = 0;
            }
        }
        catch (Exception e) {
            i = -1;
        }


        return i;
    }

}
