/*
 * Drives a BAXI payment terminal over Bluetooth through one shared static BaxiCtrl handle. The
 * open paths first check the TEF configuration, then resolve the Bluetooth address of the selected
 * terminal and build the library object. They write vendor properties and open the connection
 * through a paired PCL reader. Once the handle is open, the transaction, administration, TLD and
 * JSON helpers send their requests through it. Most helpers run in an AsyncTask or a raw thread
 * and simply do nothing when the handle is null. Callers therefore need to open first and register
 * a listener after opening.
 */
package icg.telecomanda.tefs.baxi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import eu.quamera.baxi.client.AdministrationArgs;
import eu.quamera.baxi.client.BaxiCtrl;
import eu.quamera.baxi.client.SendJsonArgs;
import eu.quamera.baxi.client.SendTldArgs;
import eu.quamera.baxi.client.TransferAmountArgs;
import eu.quamera.baxi.ef.BaxiEF;
import eu.quamera.baxi.ef.BaxiEFEventListener;
import eu.quamera.baxi.pcl.PCLDevice;
import eu.quamera.baxi.pcl.PCLReader;

import icg.telecomanda.bussiness.entities.BaseEntity;
import icg.telecomanda.bussiness.entities.ETipoConfigTef;
import icg.telecomanda.bussiness.entities.TefConfig;
import icg.telecomanda.bussiness.entities.TelecomandaConfig;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class BaxiController extends BaseEntity{

    /**
     * The single library handle shared by every method here; open() replaces it, close() sets it
     * back to null, and the request helpers check it for null before use.
     */
    public static BaxiCtrl BAXI;
    /**
     * Bluetooth address of the selected terminal, set by open() from the configuration and matched
     * against paired readers in launchBTDevices.
     */
    private static String deviceAddress;
    private static BaxiEFEventListener lastListener;
    /**
     * Cached on a successful lookup and looked up again when its address no longer matches
     * deviceAddress.
     */
    private static BluetoothDevice mDevice;

    public static void openAsync(Context ctx, TelecomandaConfig config, final String packageName) {
        // Acts only when a device list is configured, the chosen TEF type is 3 and enlacemPOS is
        // off; otherwise the call does nothing.
        if (!getTefConfig(config).getDeviceTefConfig().isEmpty() && getTefConfig(config).getTipoTef() == 3  && !config.getEnlacemPOS()) {
            if (BAXI == null) {
                new Thread(new Runnable() {
                    public void run() {
                        BaxiController.open(ctx, config, packageName);
                    }
                }).start();
            } else {
                // An existing handle is closed and dropped, and the recursive call then sees a
                // null handle and takes the background-thread branch.
                if (BAXI.isOpen())
                    BAXI.close();
                BAXI = null;
                openAsync(ctx, config, packageName);
            }
        }
    }

    public static int open(Context ctx, TelecomandaConfig config, String packageName) {
        if (!getTefConfig(config).getDeviceTefConfig().isEmpty() && getTefConfig(config).getTipoTef() == 3 && !config.getEnlacemPOS()) {
            // Returns -1 both when the configuration does not qualify and when a handle is already
            // open.
            if (BAXI == null || BAXI != null && !BAXI.isOpen()) {
                // Re-resolves the selected device by its name so the terminal address read next
                // comes from the current device list.
                getTefConfig(config).setDeviceTefSelected(getTefConfig(config).setDeviceTefConfig(getTefConfig(config).getDeviceTefSelected().getDeviceName()));
                deviceAddress = getTefConfig(config).getDeviceTefSelected().getTerminal();

                ContextWrapper context = new ContextWrapper(ctx);
                String versionName = "";
                try {
                    // If the package is not found the version stays empty, and the vendor string
                    // then carries an empty version field.
                    versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                return open(ctx, null, null, config, versionName);
            }
        }
        return -1;
    }

    /**
     * Returns 1 when the Bluetooth reader opened, 0 when there is no adapter, the reader failed or
     * an exception was shown as a toast, -2 when Bluetooth is disabled and -3 when the serial
     * driver is not "ingenico".
     */
    public static int open(Context context, BluetoothDevice device, UsbDevice usbDevice, TelecomandaConfig config, String versionName){
        // Detects whether the library has auth token support.
        BAXI = new BaxiCtrl(context);
        // getCardInfoAll() is read as the marker of auth-token support, which decides whether the
        // handle is a plain BaxiCtrl or a BaxiEF.
        if (BAXI.getCardInfoAll()) {
            // The library has auth token support - use BaxiEF instead
            BAXI = new BaxiEF(context);
        }

        if (BAXI != null){
            if(BAXI.isOpen()){
                return 0;
            }
        }
        if (BAXI.getCardInfoAll() && !(BAXI instanceof BaxiEF)) {
            // Auth support available
            BAXI = new BaxiEF(context);
        } else if (!BAXI.getCardInfoAll() && (BAXI instanceof BaxiEF)) {
            // No auth support available
            BAXI = new BaxiCtrl(context);
        }

        // For example, commerce code 123, version 2.1 and terminal T7 give
        // "123;ICGTelecomanda1;2.1;T7;".
        String VI = getTefConfig(config).getCommerceCode() + ";ICGTelecomanda1;" + versionName + ";" + getTefConfig(config).getTerminalCode() + ";";

        BAXI.setIndicateEotTransaction(0);
        // Writes the vendor string only when it differs from the stored one.
        if (BAXI.getVendorInfoExtended().compareTo(VI) != 0)
            BAXI.setVendorInfoExtended(VI);

        BAXI.setCutterSupport(1); // Yes we have a cutter

        // For the above changes to take effect, writePropertiesToFile() must be called when the device is closed.
        BAXI.writePropertiesToFile();

        int result = 0;
        try {
            // The connection is opened only on the ingenico path, inside launchBTDevices; any
            // other driver returns -3 without opening.
            if (BAXI.getSerialDriver().equalsIgnoreCase("ingenico")) // Getting serial device type.
                result = enableBluetooth(context);
            else if (!BAXI.getSerialDriver().equalsIgnoreCase("ingenico"))
                result = -3;
            else if (BAXI.open() == 1)
                result = 1;

        } catch (Exception e) {
            // The exception is only shown to the user, and result keeps its initial value of 0.
            final String message = "Exception in open: " + e.getMessage();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }

        return result;
    }

    /**
     * Returns -2 when the adapter exists but is off, 1 when the reader opened, and 0 for a missing
     * adapter or a failed open.
     */
    private static int enableBluetooth(Context context) {
        //Comprobando si el BT del dispositivo está habilitado
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled()) {
                return -2;
            }
            if (launchBTDevices(context))
                return 1;
        }
        return 0;
    }

    private static boolean  launchBTDevices(Context context) {
        PCLReader mPCLReader = new PCLReader(context);
        // Searches the paired PCL readers when no device is cached or the cached one has another
        // address, taking the first one whose address equals deviceAddress.
        if(mDevice == null || !mDevice.getAddress().equals(deviceAddress)) {
            mDevice = null;
            List<PCLDevice> pairedReaders = mPCLReader.getPairedReaders();
            if (pairedReaders != null) {
                if (pairedReaders.size() > 0) {
                    for (int i = 0; i < pairedReaders.size(); i++) {
                        if (pairedReaders.get(i).getDevice().getAddress().equals(deviceAddress)) {
                            mDevice = pairedReaders.get(i).getDevice();
                            break;
                        }
                    }
                }
            }
        }
        // The reader has to be selected by address before BAXI.open(); an exception from open is
        // swallowed and reported as false.
        if(mDevice != null && mPCLReader.setCurrentReader(mDevice.getAddress())){
            try {
                if (BAXI.open() == 1) {
                    return true;
                }
            }
            catch (Exception exception) {}
        }
        return false;
    }

    /**
     * Does nothing when no open handle exists; otherwise a background thread closes the handle,
     * nulls it and, if restart is set, reopens it through openAsync.
     */
    public static void close(final boolean restart, final Context ctx, final TelecomandaConfig config, final String packageName) {
        if (BAXI != null && BAXI.isOpen()) {
            final BaxiCtrl handle = BAXI;
            new Thread(new Runnable(){
                public void run(){
                    handle.close();
                    if (BaxiController.BAXI == handle)
                        BaxiController.BAXI = null;
                    if(restart){
                        BaxiController.openAsync(ctx, config, packageName);
                    }
                }
            }).start();
        }

    }

    public static boolean isOpen() {
        if (BAXI != null) {
            return BAXI.isOpen();
        } else {
            return false;
        }
    }

    /**
     * Returns at once; the request goes out on an AsyncTask and no result is passed back to the
     * caller.
     */
    public static void transferAmount(String OperID, String totalAmount, String operation) {
        new TransferAmountTask(OperID, totalAmount, operation).execute();
    }

    private static class TransferAmountTask extends AsyncTask<String, Void, Void> {
        String OperID;
        String totalAmount;
        String operation;

        TransferAmountTask(String OperID, String totalAmount, String operation) {
            this.OperID = OperID;
            this.totalAmount = totalAmount;
            this.operation = operation;
        }

        @Override
        protected Void doInBackground(String... voids) {
            String OperID = this.OperID;
            String Tranzakcios_operacio = this.operation;
            String totalAmount = this.totalAmount;

            final TransferAmountArgs args = new TransferAmountArgs();
            args.setOperID(OperID);

            try {
                // The amount must be a whole number string, for example "1250" becomes 1250, while
                // "12.50" or null fall back to 0.
                args.setAmount1(Integer.valueOf(totalAmount));
            } catch (NumberFormatException e) {
                args.setAmount1(0);
            }

            // Maps the operation name case-insensitively to its type code, for example "purchase"
            // gives 48 and "Bonus Refund" gives 68; any unlisted name gives 0.
            args.setType1(Tranzakcios_operacio
                    .equalsIgnoreCase("Purchase") ? 48 : Tranzakcios_operacio
                    .equalsIgnoreCase("Return of Goods") ? 49 : Tranzakcios_operacio
                    .equalsIgnoreCase("Reversal") ? 50 : Tranzakcios_operacio
                    .equalsIgnoreCase("Cashback") ? 51 : Tranzakcios_operacio
                    .equalsIgnoreCase("Authorisation") ? 52 : Tranzakcios_operacio
                    .equalsIgnoreCase("Balance") ? 54 : Tranzakcios_operacio
                    .equalsIgnoreCase("Deposit") ? 56 : Tranzakcios_operacio
                    .equalsIgnoreCase("Cash Withdrawal") ? 57 : Tranzakcios_operacio
                    .equalsIgnoreCase("Bonus") ? 62 : Tranzakcios_operacio
                    .equalsIgnoreCase("Force Offline") ? 64 : Tranzakcios_operacio
                    .equalsIgnoreCase("Incr PRE Auth") ? 65 : Tranzakcios_operacio
                    .equalsIgnoreCase("Reversal PRE Auth") ? 66 : Tranzakcios_operacio
                    .equalsIgnoreCase("SaleComp PRE Auth") ? 67 : Tranzakcios_operacio
                    .equalsIgnoreCase("Bonus Refund") ? 68 : 0);

            try {
                // The second and third amounts are always zero, with fixed types 48 and 50.
                args.setAmount2(Integer.parseInt("0"));
            } catch (NumberFormatException e) {
                args.setAmount2(0);
            }

            args.setType2(48);

            try {
                args.setAmount3(Integer.parseInt("0"));
            } catch (NumberFormatException e) {
                args.setAmount3(0);
            }

            args.setType3(50);

            // When no handle exists the request is dropped without any error.
            BaxiCtrl baxi = BAXI;
            if(baxi != null){
                baxi.transferAmount(args);
            }
            return null;
        }
    }

    /**
     * Sends administration code 12592 with empty optional data on an AsyncTask; nothing is sent
     * when the handle is null.
     */
    public static void clickedEOD(String OperID) {
        new EndOfDayTask(OperID).execute();
    }

    private static class EndOfDayTask extends AsyncTask<String, Void, Void> {
        String OperID;

        EndOfDayTask(String OperID) {
            this.OperID = OperID;
        }

        @Override
        protected Void doInBackground(String... voids) {
            String OperID = this.OperID;

            final AdministrationArgs obj = new AdministrationArgs();
            obj.AdmCode = 12592;
            obj.OperID = OperID;
            obj.OptionalData = "";
            BaxiCtrl baxi = BAXI;
            if(baxi != null) {
                baxi.administration(obj);
            }
            return null;
        }
    }

    /**
     * Same flow as clickedEOD but with administration code 12594.
     */
    public static void clickedAdminCancel(String OperID) {
        new AdminCancelTask(OperID).execute();
    }

    private static class AdminCancelTask extends AsyncTask<String, Void, Void> {
        String OperID;

        AdminCancelTask(String OperID) {
            this.OperID = OperID;
        }

        @Override
        protected Void doInBackground(String... voids) {
            String OperID = this.OperID;

            final AdministrationArgs obj = new AdministrationArgs();
            obj.AdmCode = 12594;
            obj.OperID = OperID;
            obj.OptionalData = "";
            BaxiCtrl baxi = BAXI;
            if(baxi != null) {
                baxi.administration(obj);
            }
            return null;
        }
    }

    /**
     * Same flow as clickedEOD but with administration code 12604.
     */
    public static void clickedLastFinancialReceipt(String OperID) {
        new LastFinancialReceiptTask(OperID).execute();
    }

    private static class LastFinancialReceiptTask extends AsyncTask<String, Void, Void> {
        String OperID;

        LastFinancialReceiptTask(String OperID) {
            this.OperID = OperID;
        }

        @Override
        protected Void doInBackground(String... voids) {
            String OperID = this.OperID;

            final AdministrationArgs obj = new AdministrationArgs();
            obj.AdmCode = 12604;
            obj.OperID = OperID;
            obj.OptionalData = "";
            BaxiCtrl baxi = BAXI;
            if(baxi != null) {
                baxi.administration(obj);
            }
            return null;
        }
    }

    public static void clickedSendTLD() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                final SendTldArgs args = new SendTldArgs();
                args.setTldType("REQ");
                // The text becomes the bytes of "3999", 0x1F, "0000", 0x1F, 0x1E, as traced in
                // stringToTld.
                args.setTldField(stringToTld("3999 US 0000 US RS"));
                BaxiCtrl baxi = BAXI;
                if(baxi != null) {
                    baxi.sendTLD(args);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Runs on the calling thread and blocks it, trying up to 10 times one second apart; it returns
     * true as soon as the terminal reports ready and the JSON is accepted.
     */
    public static boolean clickedSendJson(String ids) {
        try {
            final SendJsonArgs sendJsonArgs = new SendJsonArgs();
            sendJsonArgs.setJsonData(ids);

            int retries = 10;
            // A null handle throws here, and the catch turns that into false.
            while (retries > 0 && !(BAXI.getTerminalReady() == 1 && sendJSON(sendJsonArgs))) {
                retries--;
                Thread.sleep(1000);
            }
            // Retries only reach 0 when every attempt failed, so a success on the last try still
            // returns true.
            return retries != 0;
        } catch (Exception e) {
            return false;
        }
    }


    public static boolean sendJSON(SendJsonArgs sendJsonArgs) {
        // A null handle counts as result 0 and therefore as not sent.
        return (BAXI != null ? BAXI.sendJson(sendJsonArgs) : 0) == 1;
    }

    /**
     * Replaces " US" with byte 0x1F and " RS" with byte 0x1E, then drops newlines and the
     * remaining spaces and encodes as UTF-8.
     */
    public static byte[] stringToTld(String uncooked) {
        byte[] separators = new byte[]{0x1F};
        byte[] separators2 = new byte[]{0x1E};
        String separator = null;
        String separator2 = null;
        try {
            separator = new String(separators, "UTF-8");
            separator2 = new String(separators2, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        byte[] ret2 = null;

        try {
            String ret = uncooked.replace(" US", separator).replace(" RS", separator2).replace("\n", "").replace(" ", "");
            ret2 = ret.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return ret2;
    }

    public static String getDeviceAddress() {
        return deviceAddress;
    }

    public static void setDeviceAddress(String deviceAddress) {
        BaxiController.deviceAddress = deviceAddress;
    }
    /**
     * Needs an existing handle; it detaches the previously stored listener before attaching the
     * new one, so only one listener registered here stays active.
     */
    public static void setListener(BaxiEFEventListener Listener){
        deleteListener();
        lastListener = Listener;
        BAXI.addBaxiCtrlEventListener(Listener);
    }
    /**
     * Removes the listener from the handle but keeps lastListener set, so a later call removes it
     * again.
     */
    public static void deleteListener(){
        if(BAXI != null && lastListener != null) {
            BAXI.removeBaxiCtrlEventListener(lastListener);
        }
    }

    /***
     * Obtiene el objeto de la configuración del TEF2, si su tipo es 3
     * Sino elige el TEF1
     *
     * @param object Objeto que contiene la configuración de los TEF's
     * @return Objeto con la configuración necesaria para abrir o cerrar la comunicación con el TEF BAXI
     */
    private static TefConfig getTefConfig(TelecomandaConfig object){
        // Callers still check getTipoTef() == 3 themselves, because config1 is returned whatever
        // its type.
        if (object.getTefConfig(ETipoConfigTef.TipoConfigTef.config2).getTipo() == 3){
            return object.getTefConfig(ETipoConfigTef.TipoConfigTef.config2);
        }else{
            return object.getTefConfig(ETipoConfigTef.TipoConfigTef.config1);
        }
    }

    private static final long serialVersionUID = -6876059301632512672L;
}
