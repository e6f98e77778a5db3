/*
 * Appends timestamped debug lines to a per-device, per-day text file, and later uploads older log
 * files through the injected log web service, deleting each one once its upload completes.
 * writeLog and saveLogs both refresh the shared PATH from the configured external path. formatFile
 * rewrites the shared FILE name before every write or comparison, so both fields are state shared
 * between the caller and the background threads. Writes block the caller until they finish, while
 * saveLogs returns at once and works on its own thread.
 */
package icg.telecomanda.bussiness.entities;

import com.google.inject.Inject;

import icg.telecomanda.bussiness.utils.Base64;
import icg.telecomanda.bussiness.webservice.interfaces.ILogWebService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class LogRegister extends BaseEntity
{
	private static final long serialVersionUID = -9026779710876325930L;
	
	@Inject
	TelecomandaConfig config;
	
	@Inject
	ILogWebService logws;
	
    private String PATH = "/sdcard/ICG/logs/TLA/";
    private String FILE = "";
    private static final int BUFFER_SIZE = 3072;
	

    /**
     * Does nothing unless config is injected and debug logging is on. The write runs on a new
     * thread, but join makes the caller wait for it; an interrupt while waiting only prints the
     * stack trace.
     */
    public void writeLog( final String text) 
	{
    	if ( config != null && config.isLogDebug() )
    	{
			// An empty external path keeps the previous PATH, which starts as the fixed sdcard
			// folder.
			if ( !config.getExternalPath().isEmpty() )
			{
				PATH = config.getExternalPath() + "/logs/";
			}

			Thread th = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					log( text );
				}
			});

			try 
			{
				th.start();
				th.join();
			} 
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}   		
    	}
	}

    /**
     * Order matters: formatFile must set FILE and createDir must create the folder before the file
     * is opened in append mode, which creates the file if it is absent. IO failures are printed
     * and the line is dropped.
     */
    private void log( final String text )
    {
		formatFile();

		createDir();

		FileOutputStream fOut;

		try
		{
			fOut = new FileOutputStream(PATH + FILE, true);

			try
			{
				OutputStreamWriter osw = new OutputStreamWriter(fOut);
				osw.append(formatText(text));

				osw.close();

				fOut.flush();
			}
			finally
			{
				fOut.close();
			}

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}    	
    }

	/**
	 * Prefixes the current local time, so text "Open table" becomes "[dd-MM-yyyy HH:mm:ss] -> Open
	 * table" with the real values and a trailing newline.
	 */
	private String formatText(String value) 
	{
		Calendar cal = Calendar.getInstance(); 

		DateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		return "[" + df.format(cal.getTime()) + "] -> " + value + "\n";
	}

	private void createDir() 
	{
		File f = new File(PATH);
		
        if(!f.exists())
        {
        	f.mkdirs();
        }
	}

	/**
	 * Builds LogTLA_(device ID with colons turned into dots)_dd-MM-yyyy.txt, so each device gets
	 * one file per calendar day; replaceAll is called on the device ID, so a null ID would throw.
	 */
	private void formatFile() 
	{
		String text = "LogTLA_(" + config.getDeviceID().replaceAll(":", ".") + ")_";

		Calendar cal = Calendar.getInstance(); 

		DateFormat df = new SimpleDateFormat("dd-MM-yyyy");

		FILE = text + df.format(cal.getTime()) + ".txt";		
	}
	
    /**
     * Skips today's file, which writeLog may still be appending to. For every other file in PATH
     * it asks the service to remove its stored copy by name, then uploads it with encodeFile, and
     * deletes it locally only if encodeFile returned true. An exception for one file is logged
     * through writeLog and the loop goes on. Unlike writeLog, this method does not check config
     * for null.
     */
    public void saveLogs()
    {   	
	    Thread th = new Thread(new Runnable()
	    {
			@Override
			public void run() 
			{
				if ( !config.getExternalPath().isEmpty() )
				{
					PATH =  config.getExternalPath() + "/logs/";
				}

				File dir = new File(PATH);

				if ( dir.exists() )
				{
				    File list[] = dir.listFiles();

				    if ( list != null )
				    {
					    for (File f : list)
					    {
					    	// Recomputed per file so the comparison always uses the current day's
					    	// name.
					    	formatFile();

					    	if ( f.getName().compareToIgnoreCase(FILE) != 0 )
					    	{    		
						    	File fileName = new File(PATH + f.getName());

						    	try 
						    	{
						    		logws.borrarLog(f.getName());

						    		if ( encodeFile(f) )
							    		fileName.delete();
						    	} 
						    	catch (Exception e)
						    	{
						    		writeLog("[ERROR SINCRONIZANDO ARCHIVOS] -> EXCEPTION... " + e.getMessage());
						    		e.printStackTrace();
						    	}
					    	}
					   }
				   }
				}
			}
	    });

	    th.start();
    }	
    
    /**
     * Reads the file in 3072-byte chunks, Base64-encodes each chunk on its own and concatenates
     * the pieces. When more than 8000 chunks are pending (8001 chunks, 24,579,072 bytes) or the
     * end is reached, the text so far is sent with guardarLog under the file name and the buffer
     * is cleared. An empty file still sends one empty payload. Returns true only if every read and
     * send finished without an exception.
     */
    public boolean encodeFile (File file) 
    {
    	boolean ret = false;
    	
        InputStream inputStream = null;
        BufferedInputStream bis = null;
        
        try 
           {
            inputStream = new FileInputStream(file.getAbsolutePath());
            bis = new BufferedInputStream( inputStream, BUFFER_SIZE );
            
            byte[] buf = new byte[BUFFER_SIZE];
            StringBuilder sb = new StringBuilder();
            int count = 0;
            int bytesRead = 0;
            
            do
            {
            	bytesRead = bis.read( buf );
            	
            	if (bytesRead > 0)
            	{
            		sb.append( Base64.encodeToString( Arrays.copyOf( buf, bytesRead ), false ) );
            		count++;
            	}
            	
            	if ( count > 8000 || bytesRead <= 0 )
            	{
                	logws.guardarLog( file.getName(), sb.toString() );
                	    
                	sb.setLength( 0 );
                	count = 0;
            	}
            	
            } while(bytesRead > 0);
            
            ret = true; 
            
        } 
        catch ( Exception e ) 
        {
			e.printStackTrace();
		}
        finally
        {
            try 
            {
                if ( inputStream != null )
				{
                    inputStream.close();
				}
                
                if ( bis != null )
                {
                	bis.close();
                }
            }
            catch ( IOException e ) 
            {
				e.printStackTrace();
            }            
        }        
        
        return ret;
    }    
}
