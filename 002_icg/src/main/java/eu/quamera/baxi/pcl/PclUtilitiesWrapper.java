/*
 * Holds one process-wide PclUtilities instance and offers static helpers over it: listing paired
 * Bluetooth companions as PCLDevice objects, checking whether any of them is activated, and
 * activating the one whose address PCLReader holds. createPclUtilitiesInstance has to run first;
 * before that, getPairedReaders returns an empty list and activateReader returns false.
 */
package eu.quamera.baxi.pcl;

import android.content.Context;

import com.alnolix.pclutilities.PclUtilities;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class PclUtilitiesWrapper {

    public static final String BT_ADDRESS_TEXT_FILE_NAME = "pairing_addr.txt";
    private static PclUtilities pclUtilities = null;

    public static void createPclUtilitiesInstance(Context applicationContext){

        // Only the first call creates the instance, so the context passed first is the one kept
        // and later contexts are ignored.
        if(pclUtilities == null) {
            pclUtilities = new PclUtilities(applicationContext, applicationContext.getPackageName(), BT_ADDRESS_TEXT_FILE_NAME);
        }
    }

    public static boolean activateReader(){
        boolean result = false;
        if(pclUtilities != null){
            // Uses the address last given to PCLReader.setCurrentReader, so that call has to come
            // before activation.
            int res = pclUtilities.ActivateCompanion(PCLReader.getDeviceAddress());
            // 0 means the companion was activated
            if(res == 0){
                result = true;
            }
        }
        return result;
    }

    public static List<PCLDevice> getPairedReaders() {
        // A new list is returned even when nothing is paired or no instance exists, so callers get
        // an empty list, not null.
        List<PCLDevice> readers = new LinkedList<>();
        if (pclUtilities != null) {
            Set<PclUtilities.BluetoothCompanion> bluetoothCompanions = pclUtilities.GetPairedCompanions();
            if(bluetoothCompanions != null) {
                for (PclUtilities.BluetoothCompanion bluetoothComp : bluetoothCompanions) {
                    readers.add(new PCLDevice(bluetoothComp.getBluetoothDevice(), bluetoothComp.isActivated()));
                }
            }
        }
        return readers;

    }

    public static boolean existActivatedPCLDevice(){
        // Stops at the first activated companion; a null set from the library yields false.
        boolean exits = false;
        Set<PclUtilities.BluetoothCompanion> bluetoothCompanions = pclUtilities.GetPairedCompanions();
        if(bluetoothCompanions!=null)  {
            for (PclUtilities.BluetoothCompanion bluetoothComp : bluetoothCompanions) {
                if(bluetoothComp.isActivated()){
                    exits = true;
                    break;
                }
            }
        }

        return exits;
    }

}
