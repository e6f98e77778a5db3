/*
 * Writes timestamped trace lines to a daily log file in the app's external files directory and
 * purges old .log files once per day. initialize must succeed before writeToLog writes anything:
 * it stores the trace level and file prefix, and marks the object ready when logging is off or
 * external storage is writable. writeToLog filters each line by level, appends it under a lock,
 * and on the first write and on each change of day-of-year deletes logs older than
 * logDaysBackAllowed days. The static helpers build the line format and the dated file name, which
 * NetsError reuses for its own log.
 */
package eu.quamera.baxi.log;

import android.content.Context;
import android.os.Environment;

import eu.quamera.baxi.client.BaxiCtrl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileAccess {

    private final String               _directoryDelimiter  = "/";
    /**
     * Read outside the lock in writeToLog; only initialize sets it and only reset clears it.
     */
    private boolean                    _bInitialized;
    private final Object               _lockThis            = new Object();
    private enTraceLevel			   _traceLevel;
    private String					   _logFilePrefix;

    /**
     * Time of the last purge; null until the first qualifying write, so that write always purges
     * when logDaysBackAllowed is positive.
     */
    private Calendar now 								= null;
    /**
     * Zero or a negative value turns purging off.
     */
    private int 					   logDaysBackAllowed;

    private Context applicationContext;
    private BaxiCtrl baxiCtrl;

    public FileAccess( Context applicationContext, int logDaysBackAllowed, BaxiCtrl baxiCtrl )
    {
        this.logDaysBackAllowed     = logDaysBackAllowed;
        this.applicationContext     = applicationContext;
        this.baxiCtrl               = baxiCtrl;
        _bInitialized		        = false;
        _traceLevel			        = enTraceLevel.LOG_NEVER;
        _logFilePrefix		        = "";
    }

    /**
     * Pads the Timestamp text to millisecond width, because toString drops trailing zeros of the
     * fraction. A fraction printed as .5 gives 21 characters, gets 00 appended and ends in .500;
     * each length from 19 to 22 ends at 23 characters, and longer strings stay as they are. The
     * trailing newline keeps each append as one line.
     */
    public static String getLogFileLine( String data )
    {
        Date d          = new Date();
        Timestamp ts    = new Timestamp( d.getTime() );
        String sTime    = ts.toString();
        if ( sTime.length() == 19 )
        {
            sTime += ".000";
        }
        else if ( sTime.length() == 20 )
        {
            sTime += "000";
        }
        else if ( sTime.length() == 21 )
        {
            sTime += "00";
        }
        else if ( sTime.length() == 22 )
        {
            sTime += "0";
        }
        return sTime + "  :  " + data + "\n";
    }

    /**
     * Builds the suffix _YYYY_MM_DD.log from the current date; Calendar.MONTH counts from zero,
     * hence the +1, and Locale.UK keeps the digits ASCII. A prefix such as baxilog gives
     * baxilog_YYYY_MM_DD.log, so a new file starts each calendar day.
     */
    private static String prepareBaxiLogFileName()
    {
        String sName;
        Calendar cal = Calendar.getInstance();
        int iYear   = cal.get(Calendar.YEAR);
        int iWeek   = cal.get(Calendar.WEEK_OF_YEAR);
        int iDay    = cal.get(Calendar.DAY_OF_MONTH);
        String sMonth   = String.format(Locale.UK, "%02d", cal.get(Calendar.MONTH) + 1);
        String sDay     = String.format(Locale.UK, "%02d", cal.get(Calendar.DAY_OF_MONTH));

        sName = "_" + Integer.toString(cal.get(Calendar.YEAR)) + "_" +
                sMonth + "_" + sDay + ".log";
        return sName;
    }

    public static String getBaxiLogFileName(String prefix)
    {
        String sName;
        sName = prefix + prepareBaxiLogFileName();
        return sName;
    }

    public String getBaxiLogFileName(){
        return getBaxiLogFileName(_logFilePrefix);
    }

    /**
     * Each line gets its own timestamp from getLogFileLine, and every value is read from baxiCtrl
     * when the header is built.
     */
    public String getHeader()
    {
        String header;
        header = getLogFileLine(baxiCtrl.getVersion());
        header += getLogFileLine("BAXI------------------------------------------------");
        header += getLogFileLine("LogFilePath            = " + getLogFilePath());
        header += getLogFileLine("LogFilePrefix          = " + baxiCtrl.getLogFilePrefix());
        header += getLogFileLine("LogAutoDeleteDays      = " + baxiCtrl.getLogAutoDeleteDays());
        header += getLogFileLine("TraceLevel             = " + baxiCtrl.getTraceLevel());
        header += getLogFileLine("DeviceString           = " + baxiCtrl.getDeviceString());

        header += getLogFileLine("TERMINAL--------------------------------------------");
        header += getLogFileLine("BaudRate               = " + baxiCtrl.getBaudRate());
        header += getLogFileLine("ComPort                = " + baxiCtrl.getComPort());
        header += getLogFileLine("PowerCycleCheck        = " + baxiCtrl.getPowerCycleCheck());
        header += getLogFileLine("TidSupervision         = " + baxiCtrl.getTidSupervision());

        header += getLogFileLine("HOST------------------------------------------------");
        header += getLogFileLine("HostPort               = " + baxiCtrl.getHostPort());
        header += getLogFileLine("HostIpAddress          = " + baxiCtrl.getHostIpAddress());

        header += getLogFileLine("DEVICEATTRIBUTES------------------------------------");
        header += getLogFileLine("VendorInfoExtended     = " + baxiCtrl.getVendorInfoExtended());
        header += getLogFileLine("CutterSupport          = " + baxiCtrl.getCutterSupport());
        header += getLogFileLine("PrinterWidth           = " + baxiCtrl.getPrinterWidth());
        header += getLogFileLine("DisplayWidth           = " + baxiCtrl.getDisplayWidth());
        header += getLogFileLine("IndicateEotTrans       = " + baxiCtrl.getIndicateEotTransaction());
        header += getLogFileLine("AutoGetCustomerInfo    = " + baxiCtrl.getAutoGetCustomerInfo());
        header += getLogFileLine("TerminalReady          = " + baxiCtrl.getTerminalReady());
        header += getLogFileLine("UseDisplayTextID       = " + baxiCtrl.getUseDisplayTextID());
        header += getLogFileLine("UseExtendedLocalMode   = " + baxiCtrl.getUseExtendedLocalMode());
        header += getLogFileLine("UseSplitDisplayText    = " + baxiCtrl.getUseSplitDisplayText());
        header += getLogFileLine("Use2KBuffer            = " + baxiCtrl.getUse2KBuffer());
        header += getLogFileLine("PreventLoyaltyFromPurchase\t\t= " + baxiCtrl.getPreventLoyaltyFromPurchase());
        header += getLogFileLine("PinByPass              = " + baxiCtrl.getPinByPass());
        header += getLogFileLine("CardInfoAll            = " + baxiCtrl.getCardInfoAllAsInt());
        header += getLogFileLine("AlwaysUseTotalAmountInExtendedLM = " + baxiCtrl.getAlwaysUseTotalAmountInExtendedLM());
        header += getLogFileLine("MPosReceipt            = " + baxiCtrl.getMPosReceipt());


        header += getLogFileLine("TCPIPSERVER-----------------------------------------");
        header += getLogFileLine("SocketListenerPort     = " + baxiCtrl.getSocketListenerPort());

        return header;
    }

    /**
     * True when the directory already exists or mkdirs created every missing level of it.
     */
    public static boolean createLogDir( String logFilePath )
    {
        boolean bSuccess = true;
        File dir = new File( logFilePath );
        if ( !dir.exists() )
        {
            bSuccess = dir.mkdirs();
        }
        return bSuccess;
    }

    /**
     * LOG_NEVER counts as ready without touching storage, since nothing will be written. Otherwise
     * readiness needs writable external storage; if storage is not writable the flag keeps its
     * earlier value, so after an earlier success the call still returns true unless reset ran in
     * between.
     */
    public boolean initialize( int traceLevel, String logFilePrefix )
    {
        _traceLevel	= enTraceLevel.setFromIntValue( traceLevel );
        _logFilePrefix = logFilePrefix;

        if ( _traceLevel.getValue() == enTraceLevel.LOG_NEVER.getValue() )
        {
            _bInitialized	= true;
        }
        else if ( checkExternalStorageState() )
        {
            _bInitialized = true;
        }
        return _bInitialized;
    }

    /**
     * After this, writeToLog only prints to debug output until initialize succeeds again.
     */
    public void reset()
    {
        _bInitialized	= false;
    }

    // Checks if a volume containing external storage is available for read and write.
    private boolean checkExternalStorageState()
    {
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;

        String state = Environment.getExternalStorageState();

        if ( Environment.MEDIA_MOUNTED.equals( state ) )
        {
            // We can read and write the media
            mExternalStorageAvailable = mExternalStorageWriteable = true;
        }
        else if ( Environment.MEDIA_MOUNTED_READ_ONLY.equals( state ) )
        {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;

            BaxiDebug.Print("External storage device is readonly! Cannot write logs!");
        }
        else
        {
            // Something else is wrong. It may be one of many other states, but all we
            // need to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;

            BaxiDebug.Print("External storage device is not mounted! Cannot write logs!");
        }

        return (mExternalStorageAvailable && mExternalStorageWriteable);
    }

    /**
     * Deletes files ending in .log whose last-modified time is before the cutoff; for daysBack 7
     * the cutoff is the current moment minus seven days. Failed deletions are only printed, so the
     * write that triggered the purge still completes.
     */
    private void deleteObsoleteLogs( String logDir, int daysBack )
    {
        File directory = new File( logDir + _directoryDelimiter );

        if( directory.exists() )
        {
            File[] listFiles = directory.listFiles();

            Calendar cal = Calendar.getInstance();
            cal.add( Calendar.DATE, daysBack * -1 );
            long purgeTime = cal.getTimeInMillis();

            for( File listFile : listFiles )
            {
                if( listFile.lastModified() < purgeTime && listFile.getName().endsWith( ".log" ) )
                {
                    if( !listFile.delete() )
                    {
                        BaxiDebug.Print("Unable to delete log-file: " + listFile );
                    }
                }
            }
        }
        else
        {
            BaxiDebug.Print("Log-Files were not deleted, directory " + logDir + " doesn't exist!" );
        }
    }

    private String getLogFilePath(){
        // Resolved on each call; the trailing slash lets a file name be appended directly.
        return applicationContext.getExternalFilesDir(null).getAbsolutePath() + "/logFiles/";
    }

    public void writeToLog( enTraceLevel tracelevel, String text )
    {
        // Every message reaches the debug output, even when file logging is not ready or the level
        // filters it out.
        BaxiDebug.Print(text);

        if( _bInitialized )
        {
            // Serializes the file appends and the purge bookkeeping in now across threads.
            synchronized (_lockThis)
            {
                String logDir = getLogFilePath();
                // A line is written only when the configured level is above LOG_NEVER and the
                // message level's value does not exceed the configured one.
                if ( ( _traceLevel.getValue() > enTraceLevel.LOG_NEVER.getValue() ) &&	( tracelevel.getValue() <= _traceLevel.getValue() ) )
                {
                    String fileName = logDir + getBaxiLogFileName();

                    try
                    {
                        File f = new File( logDir );
                        if( !f.exists() )
                        {
                            f.mkdirs();
                        }

                        // Create file

                        FileWriter fStream = new FileWriter( fileName, true );
                        // Append mode adds to today's file. The file is opened and closed on every
                        // call, so each line is flushed before the call returns.
                        BufferedWriter out = new BufferedWriter( fStream );
                        try
                        {
                            out.write( FileAccess.getLogFileLine( text ) );
                        }
                        finally
                        {
                            out.close();
                        }
                    }
                    catch ( IOException e )
                    {
                        // The line is dropped; rechecking storage only prints why storage may be
                        // unusable.
                        checkExternalStorageState();
                    }

                    // Purging runs on the first written line and then on the first line of each
                    // new day-of-year, so it runs at most once a day while lines keep coming.
                    if ( logDaysBackAllowed > 0 )
                    {
                        if ( now == null )
                        {
                            deleteObsoleteLogs( logDir, logDaysBackAllowed );
                            now = Calendar.getInstance();
                        }
                        else if ( Calendar.getInstance().get( Calendar.DAY_OF_YEAR ) != now.get(Calendar.DAY_OF_YEAR) )
                        {
                            deleteObsoleteLogs( logDir, logDaysBackAllowed );
                            now = Calendar.getInstance();
                        }
                    }
                }
            }
        }
    }
}
