/*
 * Front for paired card-reader companions: the constructor makes sure the shared
 * PclUtilitiesWrapper instance exists, and the chosen reader address is kept in a static field
 * that the wrapper reads when activating a companion.
 */
package eu.quamera.baxi.pcl;

import android.content.Context;

import java.util.List;

public class PCLReader {
  private static String deviceAddress = "";

  public PCLReader(Context applicationContext) {
    PclUtilitiesWrapper.createPclUtilitiesInstance(applicationContext);
  }

  public boolean setCurrentReader(String deviceAdress) {
    // The field is static, so every PCLReader shares it and the last call wins.
    PCLReader.deviceAddress = deviceAdress;
    return true;
  }

  public static String getDeviceAddress() {
    return deviceAddress;
  }

  public List<PCLDevice> getPairedReaders() {
    return PclUtilitiesWrapper.getPairedReaders();
  }

  public boolean existActivatedPCLDevice() {
    return PclUtilitiesWrapper.existActivatedPCLDevice();
  }

}
