/*
 * Keeps the application's settings in one Properties object backed by a map of built-in defaults,
 * so any key that no file supplies reads as its default. readProperties copies baxi.ini,
 * baxi.properties or baxi.xml from the app assets into the external files directory when the file
 * is absent, and loads the first one that works. writeProperties tries the files in the same order
 * and rewrites the first one it can, patching each stored key in place or appending it. Getters
 * look in the loaded values first and then in the defaults; setters change memory only until
 * writeProperties runs. File reads and writes are synchronized on the single instance.
 */
package eu.quamera.baxi.properties;

import android.content.Context;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.util.Conversions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

    /**
     * Functionality:
     * Read properties from baxi.ini(xml) file
     * Read value from property handler by orderly invocation readProperties, loadFile, getPropertyAsString().
     */
    public class BaxiPropertyHandler
    {
        /**
         * Holder idiom: the JVM creates INSTANCE on first access to this nested class, so
         * getInstance builds the handler lazily and only once.
         */
        private static class PropertyHolder {
            private static final BaxiPropertyHandler INSTANCE = new BaxiPropertyHandler(); // use default values initially
        }

        public static BaxiPropertyHandler getInstance(){  //Thread-safety guarenteed by compiler
            return PropertyHolder.INSTANCE;
        }

        /**
         * Candidate file names, tried in this order by readProperties and writeProperties; each
         * name is also the asset that is copied when the file is absent.
         */
        private final String iniFile       = "baxi.ini";
        private final String propertiesFile = "baxi.properties";
        private final String xmlFile       = "baxi.xml";

        /**
         * Values loaded from a file or set at run time; empty until readProperties loads a file or
         * setProperty is called.
         */
        private Properties baxiProperties = new Properties();

        /** Default value to be assigned to an int field tp show that it's not set. */
        public static final String FIELD_NOT_SET = "-1";

        /****************************************************************************************************************
         *   CommConfig properties
         ****************************************************************************************************************/
        /** Host ip address. */
        public static final String hostIpAddress                            = "HostIpAddress";

        /** Host port. */
        public static final String hostPort                                 = "HostPort";

        /** Baud rate. */
        public static final String baudRate                                 = "BaudRate";

        /** COM port. */
        public static final String comPort                                  = "ComPort";

        public static final String deviceString							        = "DeviceString";


        public static final String socketListenerPort                       = "SocketListenerPort";

        /****************************************************************************************************************
         *   General application settings
         ****************************************************************************************************************/
        /** Application trace level */
        public static final String traceLevel                               = "TraceLevel";

        /****************************************************************************************************************
         *   Acquirer properties
         ****************************************************************************************************************/
        public static final String vendorInfoExtended                       = "VendorInfoExtended";

        /****************************************************************************************************************
         *   POS application properties
         ****************************************************************************************************************/
        public static final String logFilePrefix                            = "LogFilePrefix";

        public static final String printerWidth                             = "PrinterWidth";

        public static final String displayWidth                             = "DisplayWidth";

        public static final String logAutoDeleteDays                	    = "LogAutoDeleteDays";

        public static final String tidSupervision                           = "TidSupervision";

        public static final String autoGetCustomerInfo                      = "AutoGetCustomerInfo";

        public static final String terminalReady                            = "TerminalReady";

        public static final String useExtendedLocalMode                         = "UseExtendedLocalMode";
        
        public static final String serialDriver                           = "SerialDriver";

        public static final String useDisplayTextID                         = "UseDisplayTextID";

        public static final String useSplitDisplayText                      = "UseSplitDisplayText";

        public static final String preventLoyaltyFromPurchase               = "PreventLoyaltyFromPurchase";

        public static final String cutterSupport                            = "CutterSupport";

        public static final String use2KBuffer                              = "Use2KBuffer";

        public static final String indicateEotTransaction                   = "IndicateEotTransaction";

        public static final String pinByPass                                = "PinByPass";

        public static final String powerCycleCheck                          = "PowerCycleCheck";

        public static final String cardInfoAll                              = "CardInfoAll";

        public static final String terminalVendor                           = "TerminalVendor";

        public static final String alwaysUseTotalAmountInExtendedLM         = "AlwaysUseTotalAmountInExtendedLM";
        
        public static final String mPosReceipt                          	= "MPosReceipt";

        /**
         * Fallback for every key; consulted on each read and never changed by setProperty, so the
         * defaults stay intact whatever the file holds.
         */
        private final Map<String, String> defaultValues;

        /**
         * Fills the defaults only; no file is read here, so the instance starts with empty
         * baxiProperties until readProperties is called.
         */
        private BaxiPropertyHandler()
        {
            defaultValues = new HashMap<String, String>();

            defaultValues.put("LogFilePrefix", "baxilog");
            defaultValues.put("HostIpAddress", "203.0.113.10");

            // Stored unquoted; getPropertyFilterOnSave wraps this key's value in double quotes
            // when it is written to a file.
            defaultValues.put("VendorInfoExtended", "ExampleVendor;Retail;02.13.01;00000000000;");

            defaultValues.put("BaudRate", "9600");
            defaultValues.put("HostPort", "9670");
            // Read as an int, 4 maps to LOG_ALWAYS through enTraceLevel.setFromIntValue.
            defaultValues.put("TraceLevel", "4");
            defaultValues.put("ComPort", "1");
            defaultValues.put("DeviceString", "SAGEM MONETEL USB Telium");
            defaultValues.put("IndicateEotTransaction", "1");
            defaultValues.put("CutterSupport", "0");
            defaultValues.put("PrinterWidth", "24");
            defaultValues.put("DisplayWidth", "20");
            defaultValues.put("PowerCycleCheck", "0");
            defaultValues.put("TidSupervision", "0");
            defaultValues.put("AutoGetCustomerInfo", "0");
            defaultValues.put("TerminalReady", "0");
            defaultValues.put("UseDisplayTextID", "1");
            defaultValues.put("UseExtendedLocalMode", "1");
            defaultValues.put("SerialDriver", "ingenico");
            defaultValues.put("UseSplitDisplayText", "0");
            defaultValues.put("PreventLoyaltyFromPurchase", "0");
            defaultValues.put("Use2KBuffer", "0");
            defaultValues.put("PinByPass", "0");
            defaultValues.put("CardInfoAll", "0");
            defaultValues.put("SocketListenerPort", "6001");
            defaultValues.put("LogAutoDeleteDays", "7");
            defaultValues.put("MPosReceipt", "0");
            
            defaultValues.put("AlwaysUseTotalAmountInExtendedLM", "0");

            defaultValues.put("TerminalVendor", "ingenico");
        }



        /**********************************************************************************
         *
         * Initialize file content into member properties
         *
         **********************************************************************************/
        private boolean loadFile(Context appCtx, String path, String filename)
        {
            // Stays true only when the file exists or is copied, and its whole content is parsed.
            boolean result = true;
            Scanner scan = null;
            // The file is first copied from the app assets if it is not already in path, so a
            // missing file that has no asset also ends here with false.
            if(!copyfileFromAsset(appCtx, path, filename))
            {
                BaxiDebug.Print("Could not find the file " + filename + ".");
                result = false;
            }
            else
            {
                try
                {
                    // path ends with a separator, so path + filename is the full file location.
                    scan = new Scanner(new File(path + filename));
                    // The \A delimiter matches only the start of input, so next() returns the
                    // whole file as a single token.
                    String newpath = scan.useDelimiter("\\A").next();
                    // Properties.load treats a backslash as an escape, so each backslash is
                    // doubled first to keep it literal; for example a value C:\logs would
                    // otherwise load as C:logs.
                    baxiProperties.load(new StringReader(newpath.replace("\\", "\\\\")));

                    BaxiDebug.Print(filename + " file is loaded");
                }
                catch (FileNotFoundException e)
                {
                    result = false;
                    BaxiDebug.Print("Could not load " + filename + ": " + e.getMessage());
                }
                catch (IOException e)
                {
                    result = false;
                    BaxiDebug.Print("Could not load " + filename + ": " + e.getMessage());
                }
                // Thrown when the file is empty
                catch (NoSuchElementException e)
                {
                    result = false;
                    BaxiDebug.Print("Could not load " + filename + ": " + e.getMessage());
                }
                finally
                {
                    // Closing the Scanner also closes the underlying file.
                    if (scan != null)
                    {
                        try
                        {
                            scan.close();
                        } catch (Exception e)
                        {
                            BaxiDebug.Print("Could close the file " + filename + ": " + e.getMessage());
                        }
                    }
                }
            }

            return result;
        }

        // Replaces the value of the first uncommented key=value entry in s
        private boolean prepareSaveProperty(String key, StringBuilder s)
        {
            boolean result = false;
            final String EQUAL = "=";
            // i is -1 when key= never appears; the newline search below then starts from 0, and
            // the check further down returns false without changing s.
            int i = s.indexOf(key + EQUAL);
            // Lines may end in CRLF or LF; a CR before the LF is kept with the line end.
            int f = s.indexOf("\n", i);
            if (f < 0)
            {
                // No newline after the key means the entry is on the last line, which then ends at
                // the end of the buffer.
                f = s.length();
            }
            if (f > 0 && s.charAt(f - 1) == '\r')
            {
                f--;
            }
            int j = 0;

            // When i is -1, nothing is changed and false is returned, so saveFile appends the key
            // instead.
            if (i >= 0 && f >= 0)
            {
                result = true;
                String commentSign = "#";
                // Any '#' between the start of the line and the key marks the entry as commented;
                // a '#' inside the value itself does not.
                while (s.substring(s.lastIndexOf("\n", i) + 1, i).indexOf(commentSign) >= 0)
                {
                    // The search resumes after the end of the commented line, so a later live
                    // entry is found; for example with #HostPort=1 then a newline and HostPort=2,
                    // the match at 1 is rejected and the one at 12 is used.
                    i = s.indexOf(key + EQUAL, f);
                    if (i < 0)
                    {
                        // No further entry: false tells saveFile to append the key.
                        result = false;
                        break;
                    }
                    f = s.indexOf("\n", i);
                    if (f < 0)
                    {
                        f = s.length();
                    }
                    if (f > 0 && s.charAt(f - 1) == '\r')
                    {
                        f--;
                    }
                }
                if (result)
                {
                    // j is the first character after key=, so only the value up to the line end,
                    // without any CR, is replaced; for example HostPort=9670 followed by CRLF at 0
                    // gives j = 9 and f = 13, replacing just 9670.
                    j = i + (key + EQUAL).length();
                    // The new value is the current property, or its default, passed through
                    // getPropertyFilterOnSave.
                    s.replace(j, f, getPropertyFilterOnSave(key, getPropertyAsString(key)));
                }
            }
            return result;
        }

        private String getPropertyFilterOnSave(String key, String fieldData)
        {
            // Only VendorInfoExtended is quoted, and only when it holds no double quote yet, so a
            // value that is already quoted is not wrapped twice; for example a;b; becomes "a;b;".
            fieldData = key.equalsIgnoreCase(vendorInfoExtended) && !fieldData.contains("\"") ? "\"" + fieldData + "\"" : fieldData;
            return fieldData;
        }


        /**********************************************************************************
         *
         * Update file content from member properties
         *
         **********************************************************************************/
        private boolean saveFile(Context appCtx, String path, String filename)
        {
            // Stays true only when the file exists or is copied, and is read, edited and written
            // without an exception.
            boolean result = true;
            Scanner scan = null;
            BufferedWriter writer = null;

            // Writing needs an existing file: it is copied from the assets first, and if neither
            // exists this file is skipped so writeProperties tries the next one.
            if(!copyfileFromAsset(appCtx, path, filename))
            {
                BaxiDebug.Print("Could not find the file " + filename + ". The changes will not be updated in that file.");
                result = false;
            }
            else
            {
                try
                {
                    File f = new File(path + filename);
                    scan = new Scanner(f);

                    // The whole file is read as one string, as in loadFile; an empty file makes
                    // next() throw NoSuchElementException, which lands in the generic Exception
                    // handler and yields false.
                    String newpath = scan.useDelimiter("\\A").next();
                    StringBuilder s = new StringBuilder(newpath);

                    // Only keys present in baxiProperties are written; keys that still read from
                    // their defaults are left as the file has them.
                    Set<?> set = baxiProperties.keySet();
                    Object array[] = set.toArray();
                    // Iterates over an array copy of the keys rather than the live key set.
                    for (Object i_key : array)
                    {
                        // A key with no live entry in the file is added as a new line at its end.
                        if (!prepareSaveProperty(i_key.toString(), s))
                        {
                            // The new line ends in CRLF if the file already contains any CRLF,
                            // otherwise in LF.
                            String eol = s.indexOf("\r\n") >= 0 ? "\r\n" : "\n";
                            // If the last line has no terminator, one is added first so the new
                            // entry starts on its own line.
                            if (s.length() > 0 && s.charAt(s.length() - 1) != '\n')
                            {
                                s.append(eol);
                            }
                            // Appended as key=value using the filtered value, so
                            // VendorInfoExtended is quoted here too.
                            s.append(i_key).append("=").append(getPropertyFilterOnSave(i_key.toString(), getPropertyAsString(i_key.toString()))).append(eol);
                        }
                    }

                    // FileWriter without append truncates the file, so the whole edited buffer
                    // replaces the old contents.
                    writer =new BufferedWriter(new FileWriter(f));
                    writer.write(s.toString());

                    BaxiDebug.Print(filename + " file is updated");
                } catch (FileNotFoundException e)
                {
                    result = false;
                    BaxiDebug.Print("Could not find the file " + filename + ": " + e.getMessage());
                } catch (IOException e)
                {
                    result = false;
                    BaxiDebug.Print("Could not update " + filename + ": " + e.getMessage());
                } catch (Exception e)
                {
                    result = false;
                    BaxiDebug.Print("Could not update " + filename + ": " + e.getMessage());
                }
                finally
                {
                    try
                    {
                        if (writer != null)
                        {
                            // Closing the writer is what flushes the buffered text to the file.
                            writer.close();
                        }
                        if(scan != null)
                        {
                            scan.close();
                        }
                    } catch (Exception e)
                    {
                        BaxiDebug.Print("Could close the file " + filename + ": " + e.getMessage());
                    }
                }
            }

            return result;
        }

        /**********************************************************************************
         *
         * First try reading properties from ini file if this fails then try properties file
         * followed by xml file and when none of them succeeds, default settings
         * will be used
         *
         **********************************************************************************/
        public synchronized void readProperties(Context appCtx)
        {
        	// getExternalFilesDir returns null when shared storage is not available; then no file
        	// is read and only the defaults apply.
        	if(appCtx != null && appCtx.getExternalFilesDir(null) != null) {
	        	String path = appCtx.getExternalFilesDir(null).getAbsolutePath() + File.separator;
	            // The first file that copies and loads ends the chain, so later files are not read
	            // and their values are never merged in.
	            if(!loadFile(appCtx, path, iniFile))
	            {
	                if(!loadFile(appCtx, path, propertiesFile))
	                {
	                    if(!loadFile(appCtx, path, xmlFile))
	                    {
	                        BaxiDebug.Print("Default values are loaded to properties, not from file");
	                    }
	                }
	            }
	        }
        	else
        	{
	            BaxiDebug.Print("Default values are loaded to properties, not from file");
        	}
        }

        /**********************************************************************************
         *
         * Try saving properties into files. If baxi.ini doesn't exists then try to create
         * it with the changes. If fails then try baxi.properties file and if failed for that
         * too then lastly try xml files in clossing
         *
         **********************************************************************************/
        public synchronized void writeProperties(Context appCtx)
        {
        	if(appCtx != null && appCtx.getExternalFilesDir(null) != null) {
	        	String path = appCtx.getExternalFilesDir(null).getAbsolutePath() + File.separator;
	            // Same order as readProperties; the first file that saves ends the chain, so only
	            // that one file is updated.
	            if(!saveFile(appCtx, path, iniFile))
	            {
	                if(!saveFile(appCtx, path, propertiesFile))
	                {
	                    if(!saveFile(appCtx, path, xmlFile))
	                    {
	                        BaxiDebug.Print("No file could be found to save the Settings to");
	                    }
	                }
	            }
	        }
        	else
        	{
	            BaxiDebug.Print("Default values are loaded to properties, not from file");
        	}
        }


        //returns true if the file already exists or was successfully copied
        protected synchronized boolean copyfileFromAsset(Context appCtx, String resourcePath, String filename)
        {
            boolean result=true;
            InputStream in = null;
            BufferedWriter out = null;
            File appFolder = null;

            File file = new File(resourcePath + filename);
            // An existing file is never overwritten, so edits made in external storage survive;
            // the asset is copied only when the file is absent.
            if (!file.exists())
            {
                try
                {
                    appFolder = new File(resourcePath);
                    if (!appFolder.exists())
                    {
                        // The result of mkdirs is not checked; if the folder cannot be made, the
                        // FileWriter below throws IOException and the copy returns false.
                        appFolder.mkdirs();
                    }

                    in = appCtx.getAssets().open(filename);
                    // The asset is opened before the target file is created, so a missing asset
                    // raises IOException and leaves no empty file behind.
                    FileWriter fStream = new FileWriter(resourcePath + filename, true);
                    out = new BufferedWriter( fStream );

                    byte[] buffer = new byte[1024];
                    int read;
                    // Each chunk of up to 1024 bytes is converted with
                    // Conversions.byteArr2CharArr, and the first read characters of the result are
                    // written.
                    while ((read = in.read(buffer)) > 0)
                    {
                        out.write(Conversions.byteArr2CharArr(buffer, read), 0, read);
                    }

                    BaxiDebug.Print("File " + resourcePath + filename + " copied successfully from Assets.");
                }
                catch (IOException e)
                {
                    // A failed copy returns false, which makes loadFile and saveFile skip this
                    // file.
                    result = false;
                    BaxiDebug.Print("Could not copy file " + filename + " from Assets.");
                }
                finally
                {
                    try
                    {
                        if(in != null)
                        {
                            in.close();
                        }
                        if(out != null)
                        {
                            out.flush();
                            out.close();
                        }
                    }
                    catch (Exception e)
                    {
                        BaxiDebug.Print("Could close the file " + filename + ": " + e.getMessage());
                    }
                }
            }
            else
            {
                BaxiDebug.Print("No need to copy file " + filename + " from Assets.");
                result = true;
            }

            return result;
        }


        /**********************************************************************************
         *
         * Get methods for member properties
         *
         **********************************************************************************/
        // This can only be called with values that truly is stored in the string format.
        public String getPropertyAsString(String propertyName)
        {
            // A key found neither in the loaded properties nor in the defaults returns null.
            return baxiProperties.getProperty(propertyName, defaultValues.get(propertyName));
        }

        // This property can be red as an int

        public int getPropertyAsInt(String propertyName)
        {
            int value = 0;
            try
            {
                // A value that is not a decimal int falls back to the default; for example
                // TraceLevel=high in the file reads as 4.
                value = Integer.parseInt(baxiProperties.getProperty(propertyName, defaultValues.get(propertyName)));
            }
            catch (NumberFormatException ex)
            {
                BaxiDebug.Print("Property: " + propertyName + " Could not be red from the ini-file since it's not a number (Setting default value)");
                // This second parse has no catch: if the default is missing (null) or not numeric,
                // the NumberFormatException reaches the caller.
                value = Integer.parseInt(defaultValues.get(propertyName));
            }
            return value;
        }


        /**********************************************************************************
         *
         * Set methods for member properties
         *
         **********************************************************************************/
        public void setProperty(String propertyName, String propertyValue)
        {
            // Changes memory only; the file changes on the next writeProperties, and from now on
            // the set value hides the key's default.
            baxiProperties.setProperty(propertyName, propertyValue);
        }

        public void setProperty(String propertyName, int propertyValue)
        {
            // Stored as its decimal string, so getPropertyAsInt reads it back unchanged.
            baxiProperties.setProperty(propertyName, String.valueOf(propertyValue));
        }


    }
