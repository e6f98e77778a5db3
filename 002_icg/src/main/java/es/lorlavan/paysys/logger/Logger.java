package es.lorlavan.paysys.logger;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.clientServicesSSM.RedCLSClientServicesSSMUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Clase que escribe un archivo en el dispositivo con todos los logs llamando a su método estático writeToFile.
 * <br>
 * <em> Nota: Requiere el permiso android.permission.WRITE_EXTERNAL_STORAGE
 */
public class Logger implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static Context appContext = null;

    /**
     * Método que solicita permiso para acceder al almacenamiento del dispositivo
     * */
    static void requestStoragePermission(Context context) {
        ActivityCompat.requestPermissions((Activity) context, new String[]{WRITE_EXTERNAL_STORAGE}, 1);

    }



    /**
     * Método que valida permisos para acceder al almacenamiento del dispositivo
     * @return true solo en versiones anteriores a Android 6.0; en las demás, false tras validar o solicitar el permiso
     * */
    private static boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(appContext, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) appContext, WRITE_EXTERNAL_STORAGE)) {
                    showPermissionRationale(appContext);
                } else {
                    requestStoragePermission(appContext);
                }
                return false;
            } else {
                Log.d("Logger", "Permission is granted");
                return false;
            }
        } else {
            Log.d("Logger", "Permission is granted");
            return true;
        }
    }

    /**
     * Método que habilita la escritura del archivo de logs en el dispositivo
     * @return Resultado de la validación de permisos
     * */
    public static boolean activateFileLogs(Context context) {
        appContext = context;
        return checkStoragePermission();
    }

    /**
     * Método que muestra un diálogo explicando el permiso y, al aceptarlo, lo solicita
     * */
    private static void showPermissionRationale(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle("Permission Needed").setMessage(
                "Es necesario aceptar este permiso para poder escribir trazas en su dispositivo")
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) ->
                                requestStoragePermission(context));
        alertDialogBuilder.create().show();
    }

    /**
     * Método que obtiene el directorio de los logs
     * @return Declaración de la clase File así como la ruta
     * */
    private static File getLogDirectory(Context context) {

        File repository;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            repository = context.getExternalFilesDir(null);
        } else {
            repository = Environment.getExternalStorageDirectory();
        }
        if (repository == null){
            repository = context.getFilesDir();

        }
        final File file = new File(repository, "sistpv/log/");
        if (!file.exists()) {
            if (!file.mkdirs()) Log.w("Cannot create file", "was not successful.");
        }

        return file;
    }

    /**
     * Método para crear nuevo archivo de logs
     * @return File
     * */
    private static File createLogFile() {
        SimpleDateFormat dateFormat;
        File logFile = null;
        try {
            dateFormat = new SimpleDateFormat("MMdd", Locale.getDefault());
            Date date = new Date();
            logFile = new File(Logger.getLogDirectory(appContext), dateFormat.format(date) + "libmPOSLog.tra");
            if (logFile.createNewFile()) {
                writeToFile(buildDeviceInfo(appContext));
            }
        } catch (IOException e) {
            logFile = null;
        }
        return logFile;
    }

    /**
     * Método para consultar en el sistema los datos del dispositivo
     * @return Información del dispositivo
     * */
    private static String buildDeviceInfo(Context context) {
        return "SDK Version: " + RedCLSConfigurationLibrary.getVerSdk()
                + " - " + "Compilacion: " + RedCLSConfigurationLibrary.getVerSDKCompilation()
                + " - " + "App Version: " + RedCLSClientServicesSSMUtils.getVerApp(context)
                + " - " + "Fabricante: " + Build.MANUFACTURER
                + " - " + "Modelo: " + Build.MODEL
                + " - " + "Dispositivo: " + Build.DEVICE
                + " - " + "Marca: " + Build.BRAND
                + " - " + "Producto: " + Build.PRODUCT
                + " - " + "Version android: " + Build.VERSION.RELEASE
                + " - " + "Version kernel: " + System.getProperty("os.version")
                + " - " + "Hardware: " + Build.HARDWARE
                + " - " + "Id: " + Build.ID
                + " - " + "Android version: " + Build.VERSION.SDK_INT
                + " - " + "Host: " + Build.HOST
                + " - Bateria: " + getBatteryPercentage(context)
                + "% - AftData, nuevos metodos Api Virtual y correccion cambio pass login trans activo"
                + "\n";
    }

    /**
     * Método para obtener porcentaje de batería del dispositivo
     * @param context Parametro tipo Context
     * @return Nivel de batería del dispositivo
     * */
    public static int getBatteryPercentage(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = context.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            double batteryPct = level / (double) scale;
            return (int) (batteryPct * 100);
        }
    }

    /**
     * Método que escribe un archivo en el dispositivo con todos los logs
     * @param message texto que se escribirá en el log
     */
    public static void writeToFile(String message) {
        // Verify if the context was set.
        if (appContext != null) {
            try {
                File file = null;

                File[] logFiles = getLogDirectory(appContext).listFiles();
                SimpleDateFormat dateFormatNow = new SimpleDateFormat("MMdd", Locale.getDefault());
                Date date = new Date();

                if (logFiles != null) {
                    // Order logs from least to most recently updated
                    if (logFiles.length > 1) {
                        Arrays.sort(logFiles, new Comparator<File>() {
                            public int compare(File o1, File o2) {
                                return new Date(o1.lastModified()).compareTo(new Date(o2.lastModified()));
                            }
                        });
                    }

                    // Create a new file if no files are found
                    if (logFiles.length == 0) {
                        file = Logger.createLogFile();
                    } else {
                        // Get today's log when it already exists
                        if (logFiles.length < 7) {
                            for (File currentFile : logFiles) {
                                if (currentFile.getName().startsWith(dateFormatNow.format(date))) {
                                    file = currentFile;
                                    break;
                                }
                            }

                            // Create a new file if today's log was not found
                            if (file == null) {
                                file = Logger.createLogFile();
                            }

                            // Delete the least recently used file and create today's log
                        } else {
                            boolean success = logFiles[0].delete();
                            if (success) {
                                file = Logger.createLogFile();
                            }
                        }
                    }

                    // Create the log when no files can be listed
                } else {
                    file = Logger.createLogFile();
                }

                if (file != null) {
                    try (BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file, true))) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
                        bufferedWriter.write("[" + dateFormat.format(date) + "] : " + message + "\n");
                    }

                    MediaScannerConnection.scanFile(Logger.appContext, new String[]{file.toString()}, null, null);
                }

            } catch (IOException exception) {
                Log.e("Logger", "Unable to log exception to file.");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("Permiso concedido", "Ya se puede escribir en el log");
        } else {
            Log.e("Permiso denegado", "No se puede escribir en el log");
        }
    }
}
