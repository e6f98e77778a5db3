/*
 * Holds numeric error codes and a lookup of their display names, and appends fatal error lines to
 * a separate daily log through a lazily created singleton. initializePart1 sets the directory and
 * initializePart2 sets the trace level and prefix. Until they run the defaults apply, with trace
 * level LOG_ALWAYS, so fatal lines are written even without configuration. Each fatal line records
 * the calling class and reuses FileAccess for the directory, the timestamped line and the dated
 * file name.
 */
package eu.quamera.baxi.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class NetsError
{
	/**
	 * Has no case in getErrorString, so it goes through the default branch.
	 */
	public static final int ERR_NOT_SET				= -1;

	public static final int ERR_UNKNOWN				    = 7001;
	public static final int ERR_BUSY					= 6003;
    public static final int ERR_BAXI_LOCKED          	= 6006;

	public static final int ERR_OPEN_REJECTED			= 7005;
	public static final int ERR_OBSOLETE_TERMINAL_VERSION= 7007;
	public static final int ERR_HOST_CONTACT			= 7008;
	public static final int ERR_NO_RESPONSE_FROM_TERMINAL=7009;
	public static final int ERR_LOG_DIR_CREATE		    = 7010;
	public static final int ERR_OPEN_TERMINAL_IO_FAIL	= 7011;
	public static final int ERR_UNEXPECTED_TERMINAL_FRAME = 7012;
	public static final int ERR_CLOSE_REJECTED		    = 7013;
	public static final int ERR_NO_RESPONSE_FROM_CONTROLLER = 7014;
	public static final int ERR_UNKNOWN_TERMINAL_FRAME	= 7015;
	public static final int ERR_TERMINAL_REBOOT_DETECTED= 7016;

	public static final int ERR_SEND_LOW_LEVEL_FAIL	    = 2011;
	public static final int SOCKET_CONNECTION_ERROR     = 2116;
	public static final int SOCKET_GENERAL_ERROR        = 2111;
	public static final int SOCKET_MESSAGE_LENGTH_ERROR = 2114;
	public static final int SOCKET_SENDING_OF_MESSAGE_FAILED = 2115;
	public static final int SOCKET_SOCKET_ERROR         = 2113;
	public static final int SOCKET_TIMEOUT              = 2112;

	public static final int USB_GENERAL_ERROR           = 8001;
	public static final int USB_DEVICE_NOT_FOUND        = 8002;
	public static final int USB_SCAN_FAILED             = 8003;
	public static final int USB_READ_FAILED            = 8004;
	public static final int USB_WRITE_FAILED           = 8005;

	public static final int USB_CONNECTION_FAILED       = 8006;
	//MSGROUTER ERRORS
	public static final int MSGROUTER_GENERAL_ERROR	    = 2101;
	public static final int MSGROUTER_TIMEOUT	        = 2102;
	public static final int MSGROUTER_SOCKET_ERROR	    = 2103;
	public static final int MSGROUTER_MESSAGE_LENGTH_ERROR   = 2104;
	public static final int MSGROUTER_SENDING_OF_MESSAGE_FAILED  = 2105;
	public static final int MSGROUTER_CONNECTION_ERROR     = 2106;

    // Singleton retrieval, using Singleton holder pattern
    private static class NetsErrorHolder
    {
		/**
		 * The holder class loads on the first getInstance call, so the instance is created then,
		 * and the JVM's class initialization creates it once.
		 */
		public static final NetsError INSTANCE = new NetsError();
	}

	private  NetsError()
    {
    }

	public static NetsError getInstance()
    {
		return NetsErrorHolder.INSTANCE;
	}

    private enTraceLevel	_tracelevel	= enTraceLevel.LOG_ALWAYS;	
	private String _logpath				= "logfiles";
	private String	  _logprefix			= "baxilog";
	/**
	 * Joined after the prefix, so the defaults give file names like baxilogFatal_YYYY_MM_DD.log.
	 */
	private String	  _logname				= "Fatal";

    public void initializePart1( String logpath )
    {
    	_logpath = logpath;
	}
	
    public void initializePart2( int tracelevel, String logprefix )
    {
    	_tracelevel	= enTraceLevel.setFromIntValue( tracelevel );
    	_logprefix	= logprefix;
	}
	
    /**
     * Most codes map to their constant names, but ERR_BUSY gives TERMINAL_BUSY and
     * SOCKET_CONNECTION_ERROR gives SOCKET_CONNECT_FAILED. ERR_NOT_SET, ERR_UNKNOWN and the
     * MSGROUTER codes have no case, so 7001 prints as ERR Unknown err code:7001.
     */
    public static String getErrorString( int errCode )
    {
        String errStr;
        switch( errCode )
        {
            case ERR_SEND_LOW_LEVEL_FAIL: errStr = "ERR_SEND_LOW_LEVEL_FAIL"; break;
            case ERR_BUSY: errStr = "TERMINAL_BUSY"; break;
            case ERR_OPEN_REJECTED: errStr = "ERR_OPEN_REJECTED"; break;
            case ERR_CLOSE_REJECTED: errStr = "ERR_CLOSE_REJECTED"; break;
            case ERR_OBSOLETE_TERMINAL_VERSION: errStr = "ERR_OBSOLETE_TERMINAL_VERSION"; break;
            case ERR_HOST_CONTACT: errStr = "ERR_HOST_CONTACT"; break;
            case ERR_NO_RESPONSE_FROM_TERMINAL: errStr = "ERR_NO_RESPONSE_FROM_TERMINAL"; break;
            case ERR_LOG_DIR_CREATE: errStr = "ERR_LOG_DIR_CREATE"; break;
            case ERR_OPEN_TERMINAL_IO_FAIL: errStr = "ERR_OPEN_TERMINAL_IO_FAIL"; break;
            case ERR_UNEXPECTED_TERMINAL_FRAME: errStr = "ERR_UNEXPECTED_TERMINAL_FRAME"; break;
            case ERR_NO_RESPONSE_FROM_CONTROLLER: errStr = "ERR_NO_RESPONSE_FROM_CONTROLLER"; break;
            case ERR_UNKNOWN_TERMINAL_FRAME: errStr = "ERR_UNKNOWN_TERMINAL_FRAME"; break;
            case ERR_TERMINAL_REBOOT_DETECTED: errStr = "ERR_TERMINAL_REBOOT_DETECTED"; break;
            case ERR_BAXI_LOCKED: errStr = "ERR_BAXI_LOCKED"; break;
                    case USB_GENERAL_ERROR  : errStr = "USB_GENERAL_ERROR"; break;
                    case USB_DEVICE_NOT_FOUND: errStr = "USB_DEVICE_NOT_FOUND"; break;
                    case USB_SCAN_FAILED    : errStr = "USB_SCAN_FAILED"; break;
                    case USB_CONNECTION_FAILED : errStr = "USB_CONNECTION_FAILED"; break;
                    case USB_READ_FAILED   : errStr = "USB_READ_FAILED"; break;
                    case USB_WRITE_FAILED  : errStr = "USB_WRITE_FAILED"; break;
                    case SOCKET_CONNECTION_ERROR: errStr = "SOCKET_CONNECT_FAILED"; break;
                    case SOCKET_TIMEOUT: errStr = "SOCKET_TIMEOUT"; break;
                    case SOCKET_GENERAL_ERROR: errStr = "SOCKET_GENERAL_ERROR"; break;
                    case SOCKET_SOCKET_ERROR: errStr = "SOCKET_SOCKET_ERROR"; break;
                    case SOCKET_MESSAGE_LENGTH_ERROR: errStr = "SOCKET_MESSAGE_LENGTH_ERROR"; break;
                    case SOCKET_SENDING_OF_MESSAGE_FAILED: errStr = "SOCKET_SENDING_OF_MESSAGE_FAILED"; break;
            default: errStr = "ERR Unknown err code:" + Integer.toString( errCode ); break;
        }
        return errStr;
    }

	
	/**
	 * The exception adds only its message, and only to the debug output; the file line holds
	 * errStr and the caller class.
	 */
	public void fatal( String errStr, Exception e )
	{
		BaxiDebug.Print("Exception:" + e.getMessage());
		// Index 0 is this method, so index 1 is the class that called fatal.
		String caller = new Throwable().getStackTrace()[1].getClassName();
		writeToLog( caller + " : " + "ERROR: " + errStr );
    }

	public void fatal( String errStr )
	{
		// Stack index 1 is the caller of fatal(String).
		String caller = new Throwable().getStackTrace()[1].getClassName();			
		String text = caller + " : " + "ERROR: " + errStr;
		writeToLog( text );
    }
	
	private void writeToLog( String text  )
	{	
		BaxiDebug.Print(text);
		if( _tracelevel.getValue() > enTraceLevel.LOG_NEVER.getValue() )
		{
			// If the directory cannot be created, the line reaches only the debug output.
			if ( FileAccess.createLogDir( _logpath ) == true )
			{
				String fileName = _logpath + File.separator + FileAccess.getBaxiLogFileName( _logprefix + _logname );

				// Seen from here, index 0 is writeToLog and 1 is fatal, so index 2 is again the
				// class that called fatal; the stored line names that class twice, once here and
				// once inside text.
				String caller = new Throwable().getStackTrace()[2].getClassName();			 

				FileWriter fstream;
				try 
				{
					// Each call opens the file in append mode and closes it in finally, so lines
					// from separate calls build up in that day's file.
					fstream = new FileWriter( fileName , true );
					BufferedWriter out = new BufferedWriter( fstream );
					try
					{
						out.write( FileAccess.getLogFileLine( caller + " : " + text ));
					}
					finally
					{
						out.close();
					}
				} 
				catch (IOException ex) 
				{
					// The failure is printed with the IOException's stack trace and is not
					// rethrown.
					BaxiDebug.Print("Cannot write to Fatal log: " + NetsError.class.getName() + System.getProperty("line.separator") + Arrays.toString(ex.getStackTrace()));
				}				
			}
		}
	}
}
