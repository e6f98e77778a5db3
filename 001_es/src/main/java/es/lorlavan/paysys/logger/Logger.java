package es.lorlavan.paysys.logger;

import android.os.Environment;
import android.util.Log;

import es.lorlavan.paysys.Utils.RedCLSTimeUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class Logger {

    public static final String PRIORITY_VERBOSE = "VERBOSE";
    public static final String PRIORITY_WARNING = "WARNING";
    public static final String PRIORITY_WTF = "WTF";
    public static final String PRIORITY_INFO = "INFO";
    public static final String PRIORITY_DEBUG = "DEBUG";
    public static final String PRIORITY_ERROR = "ERROR";
    protected final static String fileStart = "log_paysys_";

    /**
     * Comprueba si una fecha está dentro de los últimos "days" días.
     * @param gregorianCalendar fecha a comprobar
     * @param days número de días
     * @return true si cabe o false si no cabe dentro del número de days
     */
    private static boolean isWithinDays(Calendar gregorianCalendar, int days){
        Calendar start = (Calendar) gregorianCalendar.clone();
        Calendar now = Calendar.getInstance();

        int count = 0;

        while (start.before(now) && count < days) {
            start.add(Calendar.DATE, 1);
            count++;
        }
        return count < days;
    }

    /**
     * Devuelve la información del dispositivo que se escribe al comienzo del fichero de log.
     * @return Texto con los datos del dispositivo.
     * */
    private static final String getDeviceInfo(){

        StringBuilder p = new StringBuilder();
        p.append("Version kernel: " + System.getProperty("os.version") + "\n");
        p.append("Release: " + android.os.Build.VERSION.RELEASE + "\n");
        p.append("Dispositivo: " + android.os.Build.DEVICE + "\n");
        p.append("Modelo: " + android.os.Build.MODEL + "\n");
        p.append("Producto: " + android.os.Build.PRODUCT + "\n");
        p.append("Marca: " + android.os.Build.BRAND + "\n");
        p.append("Pantalla: " + android.os.Build.DISPLAY + "\n");
        p.append("CPU_ABI: " + android.os.Build.CPU_ABI + "\n");
        p.append("CPU_ABI2: " + android.os.Build.CPU_ABI2 + "\n");
        p.append("Hardware: " + android.os.Build.HARDWARE + "\n");
        p.append("Id: " + android.os.Build.ID + "\n");
        p.append("Fabricante: " + android.os.Build.MANUFACTURER + "\n");
        p.append("User: " + android.os.Build.USER + "\n");
        p.append("Host: " + android.os.Build.HOST);
        return p.toString();

    }
    /**
     * Vuelca el log en el fichero
     * @param tag Identificativo del error.
     * @param priority Errores de log
     * @param message Mensaje con el detalle del error.
     * @param cipherkey LoggerCipherKey.
     * @return true si fichero escrito, falso en otro caso
     * */
    private static final boolean writeLogFile(String tag, String priority, String message, LoggerCipherKey cipherkey) {
        boolean success = false;
        @SuppressWarnings("deprecation")
        RedCLSTimeUtil timeUtil = new RedCLSTimeUtil(1);
        String date = null;
        do{ //Se tiene que tratar de hacer hasta que se pueda obtener una fecha (time lo va a intentar infinitamente)
            date = timeUtil.getFormattedDate();
        } while(date == null);

        StringBuilder trama = new StringBuilder();
        String mensajeCifrado = null;

        // Preparamos trama
        trama.append(priority);
        trama.append("*");
        trama.append(date);
        trama.append("*");
        trama.append(tag);
        trama.append("*");
        trama.append(message);



        String idKey=null;
        if(cipherkey!=null){
            // Ciframos trama
            mensajeCifrado = cipherkey.cipher(trama.toString());
            if (mensajeCifrado == null) {
                android.util.Log.d("Logger", "Se ha producido un error en el LOGGER a la hora de cifrar el mensaje");
                return success;
            }
            idKey=cipherkey.getKeyId();

        }else {
            idKey="N";
            mensajeCifrado = trama.toString();
        }

        StringBuilder textoFichero = new StringBuilder();
        textoFichero.append("\n");
        textoFichero.append(idKey);
        textoFichero.append("*");
        textoFichero.append(mensajeCifrado);

        File myFile = null;
        try {

            //Buscamos fichero para guardar el log
            Calendar calendario = Calendar.getInstance();
            int day = (calendario.get(Calendar.DAY_OF_WEEK)) - 1;

            //Seleccionar carpeta a guardar ficheros
            File carpeta = new File(Environment.getExternalStorageDirectory()
                    ,"PaySys");
            if(!carpeta.exists()) carpeta.mkdirs();

            //Escogemos fichero del log
            myFile = new File(carpeta, fileStart+idKey+"_"+String.valueOf(day) + ".log");


            boolean append = true;
            if(!myFile.exists()) {
                try {
                    myFile.createNewFile();
                    append = false;
                } catch (IOException e) {
                    Log.wtf("Logger", "Error IOException al crear fichero en Log WriteFile: " + e.getMessage());
                    return success;
                }catch(Exception e){
                    Log.wtf("Logger","Error generico al crear fichero en Log WriteFile"+e.getMessage() );
                    return success;
                }

            }else {
                long lastModiffied = myFile.lastModified();
                Date fecha = new Date(lastModiffied);
                long diff = (new Date()).getTime() - fecha.getTime();
                long hours = diff/1000/60/60;
                if(hours>24) append=false;
            }

            // Instanciamos objeto para escribir en el fichero
            FileWriter fw = null;
            try {
                fw = new FileWriter(myFile, append);
            } catch (IOException e) {
                android.util.Log.d("Logger","Error IOException creando filewriter en Log WriteFile"+e.getMessage());
                return success;
            }
            catch(Exception e){
                android.util.Log.d("Logger","Error generico creando filewriter en Log WriteFile"+e.getMessage() );
                return success;
            }

            // Instanciamos objeto para escribir en el buffer
            BufferedWriter bw = new BufferedWriter(fw);

            // Escribimos en el buffer
            try {
                if (!append)
                    bw.write(getDeviceInfo());

                    bw.write(textoFichero.toString());
                    bw.close();
                    success = true;
            } catch (IOException e) {
                android.util.Log.d("Logger","Error IOException escribiendo en Log WriteFile"+e.getMessage() );
                return success;
            }
            catch(Exception e){
                android.util.Log.d("Logger","Error generico escribienddo en Log WriteFile"+e.getMessage() );
                return success;
            }
            finally {
                try {
                    bw.close();
                } catch (IOException e) {
                    android.util.Log.d("Logger","Error IOException cerrando Log WriteFile"+e.getMessage() );
                }
            }


        }catch(Throwable t){
            android.util.Log.d("Logger", "Capturada exception Throwable en WriteFile");
            success = false;
        }

        return success;
    }

    /**
     * Funcion que escribe el log
     * @param tag Identificativo del error. Tag relacionado con el origen del error.
     * @param priority Nivel de criticidad del error al escribir en el Log. Usaremos las constantes PRIORITY_*.
     * @param message Texto explicativo con información del error.
     * @param cipherkey LoggerCipherKey.
     * @return true si logger escrito, falso en otro caso
     */
    public static final boolean writeLog(String tag, String priority, String message, LoggerCipherKey cipherkey) {

        if(priority==null){
            priority= Logger.PRIORITY_WARNING;
        }

        return writeLogFile(tag,priority,message,cipherkey);
    }

    public String generateLogFilePath(Calendar calendar, LoggerCipherKey lck) {
        String toret = null;
        File myFile = null;

        if (isWithinDays(calendar,7)) {
            //Buscamos fichero para guardar el log

            int day = (calendar.get(Calendar.DAY_OF_WEEK)) - 1;

            //Seleccionar carpeta a guardar ficheros
            File carpeta = new File(Environment.getExternalStorageDirectory()
                    ,"PaySys");
            if(!carpeta.exists()) carpeta.mkdirs();

            //Generamos fichero del log
            myFile = new File(carpeta, fileStart+lck.getKeyId()+"_"+String.valueOf(day) + ".log");
        }

        if (myFile != null && myFile.exists()) toret = myFile.getPath();
        else toret = null;

        return toret;
    }
}
