/*
 * Drives a payment terminal session from the application side. Settings are kept as fields in
 * which -1 (or "-1" for strings) means "take the value from the property file"; they are loaded
 * once in the constructor and can be written back by writePropertiesToFile. open() allocates the
 * log files, the shared message queue map and the input validator, then picks a transport and link
 * layer from the serial driver setting. It starts the controller, host and listener threads and
 * runs an open-request handshake followed by an open handshake with the controller. Each public
 * command method logs the call, validates its input, builds a GuiCommand and hands it to
 * tryCommand, which posts it on the controller queue and waits for a status reply on this class's
 * own queue. Rejections are stored as a code and text, while errors are logged and fired to
 * listeners through the event dispatcher.
 */
package eu.quamera.baxi.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import eu.quamera.baxi.io.PCLTcpServerWrapperIO;
import eu.quamera.baxi.io.TcpServerWrapperIO;
import eu.quamera.baxi.io.TerminalIO;
import eu.quamera.baxi.io.USBWrapperIO;
import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.FileAccess;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.log.enTraceLevel;
import eu.quamera.baxi.properties.BaxiPropertyHandler;
import eu.quamera.baxi.protocols.dfs13.DFS13JsonParser;
import eu.quamera.baxi.protocols.dfs13.DFS13LinkLayerSM;
import eu.quamera.baxi.protocols.dfs13.DFS13LinkLayerTcpSM;
import eu.quamera.baxi.protocols.dfs13.DFS13LinkLayerUSBSM;
import eu.quamera.baxi.protocols.dfs13.DFS13_ControllerSM;
import eu.quamera.baxi.protocols.dfs13.DeviceAttributesData;
import eu.quamera.baxi.protocols.dfs13.HostSM;
import eu.quamera.baxi.protocols.dfs13.TLDParser;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.threadIO.GuiCommandResp;
import eu.quamera.baxi.threadIO.message.CloseMessage;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.threadIO.message.NetsMessageQueueMap;
import eu.quamera.baxi.threadIO.message.QueueType;
import eu.quamera.baxi.util.Conversions;
import eu.quamera.baxi.util.ECRPrintJsonParser;
import eu.quamera.baxi.util.EventListenerList;

import java.util.LinkedList;

// -----------------------------------------------------------------------------------
// class: BaxiCtrl
//
// Description:
//    This is the main class to be used for handling payments on a Baxi compliant payment terminal.
//    It is possible to get events (notifications) by adding a BaxiCtrlEventListener.
// -----------------------------------------------------------------------------------

public class BaxiCtrl
{
   private static final int TWO_SECONDS = 2 * 1000;
   /**
    * Timeout in milliseconds for each wait on a controller reply in statusFromController.
    */
   private static final int FIVE_SECONDS = 5 * 1000;

   /**
    * Used for the log files, the property file, the external files directory and the ingenico and
    * USB transports.
    */
   private Context _applicationContext;

   /**
    * Reported by getVersion, copied into the device attributes by fillInDeviceAttributes, and its
    * first seven characters are substituted into the vendor info by setVendorInfoExtended.
    */
   String _Version;

   String _LogFilePrefix;
   String _HostIpAddress;
   String _VendorInfoExtended;
   int _TraceLevel;
   int _BaudRate;
   int _ComPort;
   String _DeviceString;
   int _HostPort;
   int _IndicateEotTransaction;
   int _PowerCycleCheck;
   int _TidSupervision;
   /**
    * Holds the terminal options reached through the getters and setters below, plus the version
    * data from fillInDeviceAttributes; open passes this object to the controller thread.
    */
   DeviceAttributesData _DeviceAttribute;

   protected String _TerminalType;
   protected String _TerminalID;
   protected String _TerminalSwcVersion;
   protected String _TerminalSerialNumber;

   /**
    * TLD-formatted device data; null until setTerminalDeviceDataTLD is called.
    */
   protected byte[] _TerminalDeviceData_TLD;
   /**
    * Transport selector, compared case-insensitively in open against "ip", "ingenico" and "usb";
    * for "usb" it also changes which error codes close the transport in ctrlError.
    */
   String _SerialDriver;

   /**
    * Text and code of the last rejected call, set by ctrlRejectMethodCall and not cleared on
    * success, so they only describe a call that returned 0.
    */
   protected String _MethodRejectInfo;
   protected int _MethodRejectCode;

   // When input paramenter is equal to -1, input parameter will be read from property file.
   // Otherwise specified parameter is used.
   private int _cardInfoAll;

   /**
    * Listening port passed to the ip and ingenico transports.
    */
   private int _socketListenerPort;

   /**
    * Passed to each FileAccess when it is created, so it must be resolved before
    * allocateBasicInternalResources runs.
    */
   protected int _logAutoDeleteDays;

   /**
    * Codes that, together with 7016, make ctrlError leave the transport open; see checkErrors.
    */
   private int[] socketErrors = {2111, 2112, 2113, 2114, 2115, 2116};

   /**
    * Fires display, print and error events to registered listeners; open hands it the Bax log.
    */
   protected BaxiCtrlEventDispatcher eventDispatcher = new BaxiCtrlEventDispatcher(new EventListenerList());

   /**
    * Created lazily; each validateFor method returns -1 when the input is acceptable, otherwise
    * the reject code to record.
    */
   protected InputValidator _inputValidator;

   /**
    * Shared queue map obtained as a singleton; close sets this reference to null, so the next
    * allocation fetches and initialises it again.
    */
   protected NetsMessageQueueMap _msgQueueMap;

   private HostSM hostThread;
   /**
    * A non-null controller thread is the marker isBasicInternalResourcesAllocated uses to decide
    * whether a session exists.
    */
   private DFS13_ControllerSM controllerThread;
   private DFS13LinkLayerSM linkLayerThread;
   private BaxiCtrlMsgListener baxiCtrlMsgThread;
   private TerminalIO terminalIO;

   /**
    * Three logs: one for this class, one for the application layer and one for the link layer.
    * They are created before open and initialised there with the trace level and file prefix.
    */
   protected FileAccess fileAccessBaxiCtrl;
   protected FileAccess fileAccessApplCtrl;
   protected FileAccess fileAccessLinkCtrl;

   /**
    * Reset to false by the constructor and by open.
    */
   public boolean _exitThread;

   protected String _SiteID;
   /**
    * Pending chunks of an oversized print JSON message, sent one at a time by
    * sendPendingPrintJsonMsg.
    */
   private LinkedList _jsonMessagesToSendList;

   /**
    * The device attribute object is created before resetAllProperties because that method writes
    * -1 into its fields. resetAllProperties must in turn run before readPropertiesFromIniFile, so
    * every setting still holds -1 and is taken from the property file.
    */
   public BaxiCtrl(Context applicationContext)
   {
      _exitThread = false;
      _Version = "1.2.3.0";
      _DeviceAttribute = new DeviceAttributesData();
      _applicationContext = applicationContext;
      _msgQueueMap = null;
      hostThread = null;
      hostThread = null;
      controllerThread = null;
      linkLayerThread = null;
      baxiCtrlMsgThread = null;
      terminalIO = null;
      _inputValidator = null;

      fileAccessBaxiCtrl = null;
      fileAccessApplCtrl = null;
      fileAccessLinkCtrl = null;

      resetAllProperties();

      // Releases threads, logs and the transport if the process shuts down without close or
      // dispose having been called.
      Runtime.getRuntime().addShutdownHook(new Thread()
      {
         public void run()
         {
            releaseAllInternalResources();
         }
      });

      readPropertiesFromIniFile();
      _jsonMessagesToSendList = new LinkedList();
   }

   /**
    * Creates each shared resource only if it is missing, so repeated calls are harmless. The log
    * files take _logAutoDeleteDays, so properties must already be read, and the queue map is
    * initialised with the application log.
    */
   protected void allocateBasicInternalResources()
   {
      if (fileAccessBaxiCtrl == null)
         fileAccessBaxiCtrl = new FileAccess(_applicationContext, _logAutoDeleteDays, this);
      if (fileAccessApplCtrl == null)
         fileAccessApplCtrl = new FileAccess(_applicationContext, _logAutoDeleteDays, this);
      if (fileAccessLinkCtrl == null)
         fileAccessLinkCtrl = new FileAccess(_applicationContext, _logAutoDeleteDays, this);
      if (_msgQueueMap == null)
      {
         _msgQueueMap = NetsMessageQueueMap.getInstance();
         _msgQueueMap.init(fileAccessApplCtrl);
      }
      if (_inputValidator == null)
         _inputValidator = new InputValidator(this);
   }

   /**
    * Closes the transport, stops the controller, listener and link layer threads, resets the three
    * logs, disposes the transport, stops the host thread and clears the thread references. The
    * queue map and input validator are kept, while pending print JSON chunks are dropped.
    */
   private void releaseAllInternalResources()
   {
      if (terminalIO != null)
         terminalIO.close(true);

      if (controllerThread != null)
         controllerThread.stopThread();
      if (baxiCtrlMsgThread != null)
         baxiCtrlMsgThread.stopThread();
      if (linkLayerThread != null)
         linkLayerThread.stopThread();

      if (fileAccessBaxiCtrl != null)
      {
         fileAccessBaxiCtrl.reset();
         fileAccessBaxiCtrl = null;
      }
      if (fileAccessApplCtrl != null)
      {
         fileAccessApplCtrl.reset();
         fileAccessApplCtrl = null;
      }
      if (fileAccessLinkCtrl != null)
      {
         fileAccessLinkCtrl.reset();
         fileAccessLinkCtrl = null;
      }
      if (terminalIO != null)
      {
         terminalIO.dispose();
         terminalIO = null;
      }
      if (hostThread != null)
         hostThread.stopThread();

      // Clearing controllerThread is what makes later command calls treat the session as not
      // allocated.
      controllerThread = null;
      linkLayerThread = null;
      hostThread = null;
      baxiCtrlMsgThread = null;

      cleanUpJsonMessagesToSendList();

   }

   /**
    * Records a reject without firing any event: the code and its text become the values of
    * getMethodRejectCode and getMethodRejectInfo. The text is also logged as an error when the Bax
    * log exists; for example code 7103 stores 7103 and the text MethodReject gives for it.
    */
   protected void ctrlRejectMethodCall(int rejectCode)
   {
      String rejectText = "Method Reject:" + Integer.toString(rejectCode) + " " + MethodReject.getMethodRejectString(rejectCode);
      if (fileAccessBaxiCtrl != null)
         fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_ERR, rejectText);

      _MethodRejectCode = rejectCode;
      _MethodRejectInfo = MethodReject.getMethodRejectString(rejectCode);
   }

   /**
    * Returns true when errorCode is listed in socketErrors or equals 7016. For example 2113 gives
    * true and 7012 gives false.
    */
   private boolean checkErrors(int errorCode)
   {
      boolean result = false;

      for (int i : socketErrors)
         if (errorCode == i)
         {
            result = true;
            break;
         }

      if (errorCode == 7016)
         result = true;

      return result;
   }

   /**
    * The sentinel "-1" means read the named property, trim it and strip one leading and one
    * trailing double quote; any other value is the caller's own setting and is kept as is. For
    * example a stored value of "COM1" in quotes resolves to COM1.
    */
   private String setStringSetting(BaxiPropertyHandler handler, String property, String propertyName)
   {
      String s;

      if (property.equals("-1"))
      {
         s = handler.getPropertyAsString(propertyName).trim();

         if (s.startsWith("\""))
            s = s.substring(1);
         if (s.endsWith("\""))
            s = s.substring(0, s.length() - 1);

      }
      else
      {
         s = property;
      }

      return s;
   }

   /**
    * Same rule for integers: -1 means read the named property as an int, and any other value is
    * kept.
    */
   private int setIntSetting(BaxiPropertyHandler handler, int property, String propertyName)
   {
      return property == -1 ? handler.getPropertyAsInt(propertyName) : property;
   }

   /**
    * Saves every current setting, including those that came from the file, under the same names
    * readPropertiesFromIniFile reads, then writes them through the application context.
    */
   public void writePropertiesToFile()
   {
      BaxiPropertyHandler handler = BaxiPropertyHandler.getInstance();

      handler.setProperty("LogFilePrefix", _LogFilePrefix);
      handler.setProperty("HostIpAddress", _HostIpAddress);
      handler.setProperty("VendorInfoExtended", _VendorInfoExtended);
      handler.setProperty("SerialDriver", _SerialDriver);

      handler.setProperty("DeviceString", _DeviceString);
      handler.setProperty("BaudRate", _BaudRate);
      handler.setProperty("HostPort", _HostPort);
      handler.setProperty("TraceLevel", _TraceLevel);
      handler.setProperty("ComPort", _ComPort);
      handler.setProperty("IndicateEotTransaction", _IndicateEotTransaction);
      handler.setProperty("CutterSupport", _DeviceAttribute.CutterSupport);
      handler.setProperty("PrinterWidth", _DeviceAttribute.PrinterWidth);
      handler.setProperty("DisplayWidth", _DeviceAttribute.DisplayWidth);
      handler.setProperty("PowerCycleCheck", _PowerCycleCheck);

      handler.setProperty("TidSupervision", _TidSupervision);
      handler.setProperty("AutoGetCustomerInfo", _DeviceAttribute.AutoGetCustomerInfo);
      handler.setProperty("TerminalReady", _DeviceAttribute.TerminalReady);
      handler.setProperty("UseDisplayTextID", _DeviceAttribute.UseDisplayTextID);
      handler.setProperty("UseExtendedLocalMode", _DeviceAttribute.UseExtendedLocalMode);
      handler.setProperty("UseSplitDisplayText", _DeviceAttribute.UseSplitDisplayText);
      handler.setProperty("CardInfoAll", _cardInfoAll);
      handler.setProperty("PreventLoyaltyFromPurchase", _DeviceAttribute.PreventLoyaltyFromPurchase);
      handler.setProperty("Use2KBuffer", _DeviceAttribute.Use2KBuffer);
      handler.setProperty("PinByPass", _DeviceAttribute.PinByPass);
      handler.setProperty("SocketListenerPort", _socketListenerPort);
      handler.setProperty("LogAutoDeleteDays", _logAutoDeleteDays);
      handler.setProperty("MPosReceipt", _DeviceAttribute.mPosReceipt);
      handler.setProperty("AlwaysUseTotalAmountInExtendedLM", _DeviceAttribute.AlwaysUseTotalAmountInExtendedLM);

      handler.writeProperties(_applicationContext);
   }

   /**
    * Loads the property file and resolves each setting through setStringSetting or setIntSetting,
    * so only fields still at -1 take the file value.
    */
   private void readPropertiesFromIniFile()
   {
      BaxiPropertyHandler handler = BaxiPropertyHandler.getInstance();

      handler.readProperties(_applicationContext);

      _LogFilePrefix = setStringSetting(handler, _LogFilePrefix, "LogFilePrefix");
      _HostIpAddress = setStringSetting(handler, _HostIpAddress, "HostIpAddress");
      _VendorInfoExtended = setStringSetting(handler, _VendorInfoExtended, "VendorInfoExtended");
      _SerialDriver = setStringSetting(handler, _SerialDriver, "SerialDriver");
      _DeviceString = setStringSetting(handler, _DeviceString, "DeviceString");

      _BaudRate = setIntSetting(handler, _BaudRate, "BaudRate");
      _HostPort = setIntSetting(handler, _HostPort, "HostPort");

      // Goes through setTraceLevel so that the debug output level follows the resolved value as
      // well.
      setTraceLevel(setIntSetting(handler, _TraceLevel, "TraceLevel"));

      _ComPort = setIntSetting(handler, _ComPort, "ComPort");
      _IndicateEotTransaction = setIntSetting(handler, _IndicateEotTransaction, "IndicateEotTransaction");
      _DeviceAttribute.PreventLoyaltyFromPurchase = setIntSetting(handler, _DeviceAttribute.PreventLoyaltyFromPurchase, "PreventLoyaltyFromPurchase");
      _DeviceAttribute.Use2KBuffer = setIntSetting(handler, _DeviceAttribute.Use2KBuffer, "Use2KBuffer");

      _DeviceAttribute.PinByPass = setIntSetting(handler, _DeviceAttribute.PinByPass, "PinByPass");
      _DeviceAttribute.CutterSupport = setIntSetting(handler, _DeviceAttribute.CutterSupport, "CutterSupport");
      _DeviceAttribute.PrinterWidth = setIntSetting(handler, _DeviceAttribute.PrinterWidth, "PrinterWidth");
      _DeviceAttribute.DisplayWidth = setIntSetting(handler, _DeviceAttribute.DisplayWidth, "DisplayWidth");
      _PowerCycleCheck = setIntSetting(handler, _PowerCycleCheck, "PowerCycleCheck");
      _TidSupervision = setIntSetting(handler, _TidSupervision, "TidSupervision");
      _DeviceAttribute.AutoGetCustomerInfo = setIntSetting(handler, _DeviceAttribute.AutoGetCustomerInfo, "AutoGetCustomerInfo");
      _DeviceAttribute.TerminalReady = setIntSetting(handler, _DeviceAttribute.TerminalReady, "TerminalReady");
      _DeviceAttribute.UseDisplayTextID = setIntSetting(handler, _DeviceAttribute.UseDisplayTextID, "UseDisplayTextID");
      _DeviceAttribute.UseExtendedLocalMode = setIntSetting(handler, _DeviceAttribute.UseExtendedLocalMode, "UseExtendedLocalMode");
      _DeviceAttribute.UseSplitDisplayText = setIntSetting(handler, _DeviceAttribute.UseSplitDisplayText, "UseSplitDisplayText");
      _cardInfoAll = setIntSetting(handler, _cardInfoAll, "CardInfoAll");

      _socketListenerPort = setIntSetting(handler, _socketListenerPort, "SocketListenerPort");
      _logAutoDeleteDays = setIntSetting(handler, _logAutoDeleteDays, "LogAutoDeleteDays");
      _DeviceAttribute.mPosReceipt = setIntSetting(handler, _DeviceAttribute.mPosReceipt, "MPosReceipt");
      _DeviceAttribute.AlwaysUseTotalAmountInExtendedLM = setIntSetting(handler, _DeviceAttribute.AlwaysUseTotalAmountInExtendedLM, "AlwaysUseTotalAmountInExtendedLM");

   }

   /**
    * Writes a starred banner with the command text to each log that exists, tagged with the log's
    * name, so one call can be found in all three files.
    */
   private void writeUserCommandToLog(String commandText)
   {
      if (fileAccessBaxiCtrl != null)
      {
         fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "********************************************************************************");
         fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Baxi: " + commandText);
         fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_TRACE, "********************************************************************************");
      }
      if (fileAccessApplCtrl != null)
      {
         fileAccessApplCtrl.writeToLog(enTraceLevel.LOG_TRACE, "********************************************************************************");
         fileAccessApplCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Appl: " + commandText);
         fileAccessApplCtrl.writeToLog(enTraceLevel.LOG_TRACE, "********************************************************************************");
      }
      if (fileAccessLinkCtrl != null)
      {
         fileAccessLinkCtrl.writeToLog(enTraceLevel.LOG_TRACE, "********************************************************************************");
         fileAccessLinkCtrl.writeToLog(enTraceLevel.LOG_TRACE, "Link: " + commandText);
         fileAccessLinkCtrl.writeToLog(enTraceLevel.LOG_TRACE, "********************************************************************************");
      }
   }

   /**
    * Posts cmd to the controller queue and waits for its status. It returns 0 after recording
    * reject 7100, 7104, 7101 or 7103 for the four reject statuses, and 1 for any other status. On
    * a timeout, statusFromController raises error 7014 and returns REJECT, so 7101 is also
    * recorded and 0 is returned.
    */
   private int tryCommand(GuiCommand cmd)
   {
      int retVal = 0;

      _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("BaxiCtrl.TryCommand", cmd);
      GuiCommandResp.Status controllerStatus = statusFromController();

      if (controllerStatus == GuiCommandResp.Status.REJECT_BUSY_WITH_REQ)
         ctrlRejectMethodCall(7100);
      else
         if (controllerStatus == GuiCommandResp.Status.REJECT_BUSY_WITH_ADM)
            ctrlRejectMethodCall(7104);
         else
            if (controllerStatus == GuiCommandResp.Status.REJECT)
               ctrlRejectMethodCall(7101);
            else
               if (controllerStatus == GuiCommandResp.Status.REJECT_CLOSED)
                  ctrlRejectMethodCall(7103);
               else
                  retVal = 1;

      return retVal;
   }

   /**
    * Puts every configurable setting at the -1 sentinel and empties the terminal identity fields.
    */
   private void resetAllProperties()
   {
      _LogFilePrefix = "-1";
      _HostIpAddress = "-1";
      _VendorInfoExtended = "-1";
      _TraceLevel = -1;
      _BaudRate = -1;
      _ComPort = -1;
      _HostPort = -1;
      _IndicateEotTransaction = -1;
      _DeviceAttribute.CutterSupport = -1;
      _DeviceAttribute.PrinterWidth = -1;
      _DeviceAttribute.DisplayWidth = -1;
      _PowerCycleCheck = -1;
      _TidSupervision = -1;
      _DeviceAttribute.AutoGetCustomerInfo = -1;
      _DeviceAttribute.TerminalReady = -1;
      _DeviceAttribute.UseDisplayTextID = -1;
      _DeviceAttribute.UseExtendedLocalMode = -1;
      _DeviceAttribute.PreventLoyaltyFromPurchase = -1;
      _DeviceAttribute.Use2KBuffer = -1;
      _DeviceAttribute.PinByPass = -1;
      _DeviceString = "-1";
      _SerialDriver = "-1";
      _DeviceAttribute.UseSplitDisplayText = -1;

      _TerminalType = "";
      _TerminalID = "";
      _SiteID = "";
      _TerminalSwcVersion = "";
      setTerminalSerialNumber("");
      _TerminalDeviceData_TLD = null;

      _cardInfoAll = -1;
      _socketListenerPort = -1;
      _logAutoDeleteDays = -1;
      _DeviceAttribute.mPosReceipt = -1;
      _DeviceAttribute.AlwaysUseTotalAmountInExtendedLM = -1;
   }

   /**
    * Waits up to FIVE_SECONDS on this class's queue for the controller reply and returns its
    * status. More than one message already waiting is reported as fatal before the wait begins.
    */
   private GuiCommandResp.Status statusFromController()
   {
      GuiCommandResp.Status retVal = GuiCommandResp.Status.REJECT;

      if (_msgQueueMap.getMessageQueueHandler(QueueType.BAXI_CTRL).numberOfMessagesInQueue() > 1)
         NetsError.getInstance().fatal("BaxiCtrl queue build up");

      Message msg = _msgQueueMap.getMessageQueueHandler(QueueType.BAXI_CTRL).receive("BaxiCtrl.StatusFromController", FIVE_SECONDS);

      // A timeout raises error 7014, and any type other than a command reply or a timeout is
      // reported as fatal. Both cases leave the result at REJECT.
      switch (msg.getMsgType())
      {
         case GUI_COMMAND_RESP:
            GuiCommandResp resp = (GuiCommandResp) msg;
            retVal = resp.getstatus();
            break;
         case TIMEOUT:
            ctrlError(7014);
            break;
         default:
            NetsError.getInstance().fatal("BaxiCtrl unexpected message");
            break;
      }

      return retVal;
   }

   /**
    * True from the moment open creates the controller thread until releaseAllInternalResources
    * clears it.
    */
   private boolean isBasicInternalResourcesAllocated()
   {
      return controllerThread != null;
   }

   private void fillInDeviceAttributes(DeviceAttributesData da)
   {
      da.setBaxiVersion(_Version);
      da.BBSData = "BJ" + da.getBaxiVersion() + "00a;";
      da.ECRData = _VendorInfoExtended;
   }

   TerminalIO getTerminalIO()
   {
      return terminalIO;
   }

   public String getLogFilePrefix()
   {
      return _LogFilePrefix;
   }

   public void setLogFilePrefix(String value)
   {
      _LogFilePrefix = value;
   }

   public String getHostIpAddress()
   {
      return _HostIpAddress;
   }

   public void setHostIpAddress(String value)
   {
      _HostIpAddress = value;
   }

   public String getVendorInfoExtended()
   {
      return _VendorInfoExtended;
   }

   public void setVendorInfoExtended(String value)
   {
      if (value.contains(";*mPos*;"))
      {
         String mPosVendorIE = value.replace(";*mPos*;", ";" + _Version.substring(0, 7) + ";");

         if (mPosVendorIE.length() <= 32)
            _VendorInfoExtended = mPosVendorIE;
         else
         {
            _VendorInfoExtended = value.replace(";*mPos*;", ";;");
            BaxiDebug.Print("VendorInfoExtended is too long. Truncating '" + mPosVendorIE + "' to '" + _VendorInfoExtended + "'");
         }
      }
      else
         _VendorInfoExtended = value;
   }

   public int getTraceLevel()
   {
      return _TraceLevel;
   }

   /**
    * Also applies the level to the debug output, converting it through
    * enTraceLevel.setFromIntValue.
    */
   public void setTraceLevel(int value)
   {
      _TraceLevel = value;
      BaxiDebug.setTraceLevel(enTraceLevel.setFromIntValue(value));
   }

   public int getBaudRate()
   {
      return _BaudRate;
   }

   public void setBaudRate(int value)
   {
      _BaudRate = value;
   }

   public int getComPort()
   {
      return _ComPort;
   }

   public void setComPort(int value)
   {
      _ComPort = value;
   }

   public String getDeviceString()
   {
      return _DeviceString;
   }

   public void setDeviceString(String value)
   {
      _DeviceString = value;
   }

   /**
    * True only for 1, so both 0 and the unresolved -1 read as false.
    */
   public boolean getCardInfoAll()
   {
      return _cardInfoAll == 1;
   }

   /**
    * Stores 1 or 0, replacing the -1 sentinel.
    */
   public void setCardInfoAll(boolean value)
   {
      _cardInfoAll = value ? 1 : 0;
   }

   public int getCardInfoAllAsInt()
   {
      return _cardInfoAll;
   }

   public void setCardInfoAll(int value)
   {
      _cardInfoAll = value;
   }

   public int getSocketListenerPort()
   {
      return _socketListenerPort;
   }

   public void setSocketListenerPort(int value)
   {
      _socketListenerPort = value;
   }

   public int getLogAutoDeleteDays()
   {
      return _logAutoDeleteDays;
   }

   public void setLogAutoDeleteDays(int value)
   {
      _logAutoDeleteDays = value;
   }

   public int getAlwaysUseTotalAmountInExtendedLM()
   {
      return _DeviceAttribute.AlwaysUseTotalAmountInExtendedLM;
   }

   public void setAlwaysUseTotalAmountInExtendedLM(int value)
   {
      _DeviceAttribute.AlwaysUseTotalAmountInExtendedLM = value;
   }

   public int getMPosReceipt()
   {
      return _DeviceAttribute.mPosReceipt;
   }

   public void setMPosReceipts(int value)
   {
      _DeviceAttribute.mPosReceipt = value;
   }

   public int getHostPort()
   {
      return _HostPort;
   }

   public void setHostPort(int value)
   {
      _HostPort = value;
   }

   public int getIndicateEotTransaction()
   {
      return _IndicateEotTransaction;
   }

   public void setIndicateEotTransaction(int value)
   {
      _IndicateEotTransaction = value;
   }

   public int getCutterSupport()
   {
      return _DeviceAttribute.CutterSupport;
   }

   public void setCutterSupport(int value)
   {
      _DeviceAttribute.CutterSupport = value;
   }

   public int getPrinterWidth()
   {
      return _DeviceAttribute.PrinterWidth;
   }

   public void setPrinterWidth(int value)
   {
      _DeviceAttribute.PrinterWidth = value;
   }

   public int getDisplayWidth()
   {
      return _DeviceAttribute.DisplayWidth;
   }

   public void setDisplayWidth(int value)
   {
      _DeviceAttribute.DisplayWidth = value;
   }

   public int getPowerCycleCheck()
   {
      return _PowerCycleCheck;
   }

   public void setPowerCycleCheck(int value)
   {
      _PowerCycleCheck = value;
   }

   public int getTidSupervision()
   {
      return _TidSupervision;
   }

   public void setTidSupervision(int value)
   {
      _TidSupervision = value;
   }

   public int getAutoGetCustomerInfo()
   {
      return _DeviceAttribute.AutoGetCustomerInfo;
   }

   public void setAutoGetCustomerInfo(int value)
   {
      _DeviceAttribute.AutoGetCustomerInfo = value;
   }

   public int getTerminalReady()
   {
      return _DeviceAttribute.TerminalReady;
   }

   public void setTerminalReady(int value)
   {
      _DeviceAttribute.TerminalReady = value;
   }

   public int getUse2KBuffer()
   {
      return _DeviceAttribute.Use2KBuffer;
   }

   public void setUse2KBuffer(int value)
   {
      _DeviceAttribute.Use2KBuffer = value;
   }

   public int getPreventLoyaltyFromPurchase()
   {
      return _DeviceAttribute.PreventLoyaltyFromPurchase;
   }

   public void setPreventLoyaltyFromPurchase(int value)
   {
      _DeviceAttribute.PreventLoyaltyFromPurchase = value;
   }

   public int getPinByPass()
   {
      return _DeviceAttribute.PinByPass;
   }

   public void setPinByPass(int value)
   {
      _DeviceAttribute.PinByPass = value;
   }

   public String getVersion()
   {
      return "BAXI.ANDROID: " + _Version + " <C> Nets";
   }

   public String getTermType()
   {
      return _TerminalType;
   }

   public String getTerminalID()
   {
      return _TerminalID;
   }

   public void setTerminalID(String terminalID)
   {
      _TerminalID = terminalID;
   }

   public String getSiteID()
   {
      return _SiteID;
   }

   public String getTerminalSwcVersion()
   {
      return _TerminalSwcVersion;
   }

   protected void setTerminalSwcVersion(String terminalSwcVersion)
   {
      _TerminalSwcVersion = terminalSwcVersion;
   }

   public byte[] getTerminalDeviceData_TLD()
   {
      return _TerminalDeviceData_TLD;
   }

   public String getMethodRejectInfo()
   {
      return _MethodRejectInfo;
   }

   public int getMethodRejectCode()
   {
      return _MethodRejectCode;
   }

   public int getUseDisplayTextID()
   {
      return _DeviceAttribute.UseDisplayTextID;
   }

   public void setUseDisplayTextID(int value)
   {
      _DeviceAttribute.UseDisplayTextID = value;
   }

   public int getUseExtendedLocalMode()
   {
      return _DeviceAttribute.UseExtendedLocalMode;
   }

   public void setUseExtendedLocalMode(int value)
   {
      _DeviceAttribute.UseExtendedLocalMode = value;
   }

   public String getSerialDriver()
   {
      return _SerialDriver;
   }

   public void setSerialDriver(String value)
   {
      _SerialDriver = value;
   }

   public int getUseSplitDisplayText()
   {
      return _DeviceAttribute.UseSplitDisplayText;
   }

   public void setUseSplitDisplayText(int value)
   {
      _DeviceAttribute.UseSplitDisplayText = value;
   }

   public void dispose()
   {
      dispose(true);
   }

   /**
    * Releases everything only when disposing is true; the public dispose passes true.
    */
   protected void dispose(boolean disposing)
   {
      if (disposing)
         releaseAllInternalResources();
   }

   /**
    * Delegates to TLDParser to pull the data of one tag out of a TLD buffer.
    */
   public byte[] getTLDTag(byte[] wantedTldTag, byte[] tldBuffer)
   {
      return TLDParser.getTLDTag(wantedTldTag, tldBuffer);
   }

   /**
    * Logs the error and acts on the transport, then fires display (first argument 3), print and
    * error events with the code and its text, whether or not a transport exists.
    */
   protected void ctrlError(int errorCode)
   {
      String errorText;

      errorText = "ERROR: " + Integer.toString(errorCode) + " " + NetsError.getErrorString(errorCode) + System.getProperty("line.separator");

      if (fileAccessBaxiCtrl != null)
         fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_ERR, errorText);

      // With a transport present, 7013 only disconnects. Any other code closes the transport with
      // close(false) unless checkErrors matches or the driver is "usb" and the code is 7012. For
      // example 7011 over ip closes it, while 7012 over usb leaves it open.
      if (terminalIO != null)
         if (errorCode == 7013)
            terminalIO.disconnect();
         else
            if (!checkErrors(errorCode) && !(getSerialDriver().equalsIgnoreCase("usb") && errorCode == 7012))
               terminalIO.close(false);

      eventDispatcher.fire_OnDisplayText(3, errorCode, errorText);
      eventDispatcher.fire_OnPrintText(errorText);
      eventDispatcher.fire_OnError(errorCode, NetsError.getErrorString(errorCode));
   }

   /**
    * Returns 1 only when validation, log setup, both controller handshakes and the transport open
    * all succeed; otherwise it returns 0 with a reject code or error recorded.
    */
   public int open()
   {
      NetsError.getInstance().initializePart1(_applicationContext.getExternalFilesDir(null).getAbsolutePath());

      boolean bSuccessful = true;
      _exitThread = false;

      // Allocation happens on the first open and again after close, since controllerThread is the
      // marker.
      if (!isBasicInternalResourcesAllocated())
         allocateBasicInternalResources();

      if (bSuccessful)
      {
         // A result of -1 means the settings are valid; any other code is recorded as a reject and
         // the steps guarded by bSuccessful are skipped.
         int rejectCode = _inputValidator.validateForOpen();
         if (rejectCode == -1)
            bSuccessful = true;
         else
         {
            bSuccessful = false;
            ctrlRejectMethodCall(rejectCode);
         }
         // Runs whether or not validation passed.
         NetsError.getInstance().initializePart2(_TraceLevel, _LogFilePrefix);
      }

      // Log setup is skipped entirely at LOG_NEVER. Each of the three logs is still tried after
      // another fails, and every failure raises error 7010.
      if (bSuccessful && !(_TraceLevel == enTraceLevel.LOG_NEVER.getValue()))
      {
         if (fileAccessBaxiCtrl.initialize(_TraceLevel, _LogFilePrefix + "Bax"))
         {
            fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_ALWAYS, fileAccessBaxiCtrl.getHeader());
            fileAccessBaxiCtrl.writeToLog(enTraceLevel.LOG_ERR, "");
         }
         else
         {
            bSuccessful = false;
            ctrlError(7010);
         }

         if (fileAccessApplCtrl.initialize(_TraceLevel, _LogFilePrefix + "Appl"))
         {
            fileAccessApplCtrl.writeToLog(enTraceLevel.LOG_ALWAYS, fileAccessApplCtrl.getHeader());
            fileAccessApplCtrl.writeToLog(enTraceLevel.LOG_ERR, "");
         }
         else
         {
            bSuccessful = false;
            ctrlError(7010);
         }

         if (fileAccessLinkCtrl.initialize(_TraceLevel, _LogFilePrefix + "Link"))
         {
            fileAccessLinkCtrl.writeToLog(enTraceLevel.LOG_ALWAYS, fileAccessLinkCtrl.getHeader());
            fileAccessLinkCtrl.writeToLog(enTraceLevel.LOG_ERR, "");
         }
         else
         {
            bSuccessful = false;
            ctrlError(7010);
         }

         writeUserCommandToLog("Open()");
         // From here on the dispatcher writes to the Bax log.
         eventDispatcher.setFileAccessBaxiCtrl(fileAccessBaxiCtrl);
      }

      // The transport and link layer are created only while terminalIO is null, and are then
      // reused by later opens. USB gets its own link layer state machine, while ip and ingenico
      // share the TCP one.
      if (bSuccessful && terminalIO == null)
      {
         if (_SerialDriver.equalsIgnoreCase("ip"))
            terminalIO = new TcpServerWrapperIO(_msgQueueMap, _socketListenerPort, fileAccessLinkCtrl);
         else
            if (_SerialDriver.equalsIgnoreCase("ingenico"))
               terminalIO = new PCLTcpServerWrapperIO(_msgQueueMap, _socketListenerPort, fileAccessLinkCtrl, _applicationContext);
            else
               if (_SerialDriver.equalsIgnoreCase("usb"))
                  terminalIO = new USBWrapperIO(_msgQueueMap, _DeviceString, BaxiPropertyHandler.getInstance().getPropertyAsString("TerminalVendor"), fileAccessLinkCtrl, _applicationContext);
               else
                  NetsError.getInstance().fatal("No such CommunicationDriver defined");

         if (_SerialDriver.equalsIgnoreCase("usb"))
         {
            linkLayerThread = new DFS13LinkLayerUSBSM(_msgQueueMap, terminalIO, fileAccessLinkCtrl);
            linkLayerThread.setPriority(Thread.NORM_PRIORITY);
            linkLayerThread.start();
         }
         else
         {
            linkLayerThread = new DFS13LinkLayerTcpSM(_msgQueueMap, terminalIO, fileAccessLinkCtrl);
            linkLayerThread.setPriority(Thread.NORM_PRIORITY);
            linkLayerThread.start();
         }

      }

      // The controller, host and listener threads are created even when an earlier step failed, so
      // after a failed open isBasicInternalResourcesAllocated already reports true.
      if (controllerThread == null)
      {
         // The version data must be in the device attributes before the controller thread receives
         // them.
         fillInDeviceAttributes(_DeviceAttribute);

         controllerThread = new DFS13_ControllerSM(
                 _DeviceAttribute,
                 _PowerCycleCheck,
                 _TidSupervision,
                 _msgQueueMap,
                 fileAccessApplCtrl,
                 _applicationContext,
                 _SerialDriver);

         controllerThread.setPriority(Thread.NORM_PRIORITY);
         controllerThread.start();
      }

      if (hostThread == null)
      {
         hostThread = new HostSM(_msgQueueMap);
         hostThread.setPriority(Thread.NORM_PRIORITY);
         hostThread.start();
      }

      if (baxiCtrlMsgThread == null)
      {
         baxiCtrlMsgThread = new BaxiCtrlMsgListener(fileAccessBaxiCtrl, _msgQueueMap, eventDispatcher, this);
         baxiCtrlMsgThread.start();
      }
      else
         if (!baxiCtrlMsgThread.isAlive())
         {
            baxiCtrlMsgThread.start();
         }

      // First handshake: the controller must answer ACCEPT to the open request, otherwise reject
      // 7102 is recorded.
      if (bSuccessful)
      {
         GuiCommand openReqCmd = new GuiCommand(GuiCommand.enCommand.GUICMD_OPEN_REQUEST);
         _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("BaxiCtrl.Open", openReqCmd);
         GuiCommandResp.Status controllerStatus = statusFromController();

         if (controllerStatus != GuiCommandResp.Status.ACCEPT)
         {
            ctrlRejectMethodCall(7102);
            bSuccessful = false;
         }
      }

      if (bSuccessful)
      {
         // The host state machine is started before the transport is opened.
         hostThread.startHostSM(_HostPort, _HostIpAddress, 60000);

         // A failed transport open raises error 7011 and skips the second handshake.
         if (!terminalIO.open(_ComPort, _BaudRate, _DeviceString))
         {
            ctrlError(7011);
            bSuccessful = false;
         }

         if (bSuccessful)
         {
            // Second handshake, sent once the transport is up; an answer other than ACCEPT raises
            // error 7005 rather than recording a reject.
            GuiCommand openCmd = new GuiCommand(GuiCommand.enCommand.GUICMD_OPEN);
            _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("BaxiCtrl.Open", openCmd);

            GuiCommandResp.Status controllerStatus = statusFromController();

            if (controllerStatus != GuiCommandResp.Status.ACCEPT)
            {
               ctrlError(7005);
               bSuccessful = false;
            }
         }
      }

      return bSuccessful ? 1 : 0;
   }

   /**
    * False while no transport exists; otherwise the transport's own open state.
    */
   public synchronized boolean isOpen()
   {
      return terminalIO != null ? terminalIO.isOpen() : false;
   }

   /**
    * Acts only when a session exists, and always returns 1 after a 500 ms pause.
    */
   public int close()
   {
      if (isBasicInternalResourcesAllocated())
      {
         writeUserCommandToLog("Close()");
         releaseAllInternalResources();

         // Close messages go to the controller, low-level, host and listener queues after the
         // local references are released; the queue map reference is then dropped.
         GuiCommand cmd = new GuiCommand(GuiCommand.enCommand.GUICMD_CLOSE);
         _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_CONTROLLER).send("BaxiCtrl.Close", cmd);
         _msgQueueMap.getMessageQueueHandler(QueueType.DFS_13_LOW_LEVEL).send("BaxiCtrl.Close", cmd);
         CloseMessage closeMsg = new CloseMessage();
         _msgQueueMap.getMessageQueueHandler(QueueType.HOST).send("BaxiCtrl.Close", closeMsg);
         _msgQueueMap.getMessageQueueHandler(QueueType.BAXI_CTRL_MSG_REC).send("BaxiCtrl.Close", closeMsg);

         if (_msgQueueMap != null)
            _msgQueueMap = null;
      }

      try
      {
         Thread.sleep(500);
      } catch (InterruptedException e)
      {
         // An interrupted pause is only printed, and close still returns 1.
         BaxiDebug.Print("Thread interrupted when closing Baxi!");
      }

      return 1;
   }

   /**
    * Returns 1 when the controller does not reject the command. It returns 0 on a validation or
    * controller reject, and also when no session exists, in which case no reject code is recorded.
    */
   public int administration(AdministrationArgs args)
   {
      int retVal = 0;

      if (isBasicInternalResourcesAllocated())
      {
         // The admin code is logged in hex.
         writeUserCommandToLog("Administration(0x" + Conversions.toHex(args.AdmCode) + ", " + args.OperID + ")");
         int rejectCode = _inputValidator.validateForAdmin(args.AdmCode, args.OperID);

         if (rejectCode == -1)
         {
            GuiCommand cmd = new GuiCommand(GuiCommand.enCommand.GUICMD_ADMINISTRATION);
            cmd.setOperID(args.OperID);
            cmd.setAdminCode(args.AdmCode);
            cmd.setOptionalData(args.OptionalData);
            retVal = tryCommand(cmd);
         }
         else
            ctrlRejectMethodCall(rejectCode);
      }

      return retVal;
   }

   /**
    * The command is filled completely before validation because the validator checks the whole
    * command. With no session the call records reject 7103 and returns 0.
    */
   public int transferAmount(TransferAmountArgs args)
   {
      int retVal = 0;
      GuiCommand cmd = new GuiCommand(GuiCommand.enCommand.GUICMD_TRANSACTION);

      if (isBasicInternalResourcesAllocated())
      {
         // Logs every argument, with types in hex and amounts in decimal.
         writeUserCommandToLog("TransferAmount(" + args.getOperID() + ", 0x" + Conversions.toHex(args.getType1()) + ", " + Integer.toString(args.getAmount1()) + ", 0x" + Conversions.toHex(args.getType2()) + ", " + Integer.toString(args.getAmount2()) + ", 0x" + Conversions.toHex(args.getType3()) + ", " + Integer.toString(args.getAmount3()) + ", " + args.getHostData() + ", " + args.getArticleDetails() + ", " + args.getPaymentConditionCode() + ", " + args.getAuthCode() + ", " + args.getOptionalData() + ")");
         cmd.setOperID(args.getOperID());
         cmd.setType1(args.getType1());
         cmd.setAmount1(args.getAmount1());
         cmd.setType2(args.getType2());
         cmd.setAmount2(args.getAmount2());
         cmd.setType3(args.getType3());
         cmd.setAmount3(args.getAmount3());
         cmd.setData(args.getHostData());
         cmd.setArticleDetails(args.getArticleDetails());
         cmd.setPaymentConditionCode(args.getPaymentConditionCode());
         cmd.setAuthCode(args.getAuthCode());
         cmd.setOptionalData(args.getOptionalData());

         int rejectCode = _inputValidator.validateForTransferAmount(cmd);

         if (rejectCode == -1)
            retVal = tryCommand(cmd);
         else
            ctrlRejectMethodCall(rejectCode);
      }
      else
         ctrlRejectMethodCall(7103);

      return retVal;
   }

   /**
    * Returns 0 with nothing recorded when args is null or no session exists. Otherwise it checks
    * that the type text is known (else 7508), that the field suits that type (else 7509) and that
    * a command can be built from it (else 7510).
    */
   public int sendTLD(SendTldArgs args)
   {
      int retVal = 0;

      if (args != null)
         if (isBasicInternalResourcesAllocated())
         {
            // The field bytes are decoded with the platform default charset, and only for the log
            // line.
            String strTldField = new String(args.getTldField());
            writeUserCommandToLog("SendTLD(" + args.getTldType() + ", " + strTldField + ")");

            TLDParser.enType tldType = TLDParser.getTldTypeFromString(args.getTldType());

            if (tldType != TLDParser.enType.NOT_SET)
            {
               if (TLDParser.validateTldField(tldType, args.getTldField()))
               {
                  GuiCommand cmd = TLDParser.buildGuiCmdSendDataFromTLD(tldType, args.getTldField());

                  if (cmd.getCmd() != GuiCommand.enCommand.GUICMD_INVALID)
                     retVal = tryCommand(cmd);
                  else
                     ctrlRejectMethodCall(7510);
               }
               else
                  ctrlRejectMethodCall(7509);
            }
            else
               ctrlRejectMethodCall(7508);
         }

      return retVal;
   }

   /**
    * Rejects with 7515 when the data is not valid JSON or is not a JSON object. An oversized print
    * message is split into several commands; any other message must convert to a bank-mode
    * send-data command. With no session it records 7103.
    */
   public int sendJson(SendJsonArgs jsonArgs)
   {
      int retVal = 0;
      int maxMessageSize = 2975;

      if (isBasicInternalResourcesAllocated())
      {
         try
         {
            JsonParser parser = new JsonParser();
            JsonElement el = parser.parse(jsonArgs.getJsonData());

            if (!el.isJsonObject())
            {
               ctrlRejectMethodCall(7515);
               return retVal;
            }
         }
         catch (JsonSyntaxException e)
         {
            ctrlRejectMethodCall(7515);
            return retVal;
         }

         // A 4000-character text containing "printmsg" anywhere takes the split path. A
         // 4000-character text without it, or a 2000-character print message, takes the
         // single-command path.
         if (jsonArgs.getJsonData().length() > maxMessageSize && jsonArgs.getJsonData().contains("printmsg"))
         {
            // Chunks still pending from an earlier split are discarded before the new ones are
            // queued.
            cleanUpJsonMessagesToSendList();
            LinkedList<GuiCommand> list = ECRPrintJsonParser.renderECRPrintJsonMsg(jsonArgs.getJsonData(), maxMessageSize);
            if (list != null)
            {
               _jsonMessagesToSendList.addAll(list);
               writeUserCommandToLog("SendJson(" + jsonArgs.getJsonData() + ")");
               // Only the first chunk is sent now, and its result is returned; the rest wait in
               // the list for later sendPendingPrintJsonMsg calls.
               retVal = sendPendingPrintJsonMsg();
            }
            else
            {
               ctrlRejectMethodCall(7515);
            }

         }
         else
         {
            writeUserCommandToLog("SendJson(" + jsonArgs.getJsonData() + ")");
            GuiCommand cmd = DFS13JsonParser.buildGuiCmdSendDataFromJson(jsonArgs.getJsonData());

            // A null command, or one that is not a bank-mode send-data request, is rejected with
            // 7515.
            if (cmd != null && DFS13JsonParser.isBankModeSendDataJsonRequest(cmd))
               retVal = tryCommand(cmd);
            else
               ctrlRejectMethodCall(7515);
         }
      }
      else
         ctrlRejectMethodCall(7103);

      return retVal;
   }

   /**
    * Returns 0 without a reject code when no session exists.
    */
   public int transferCardData(TransferCardDataArgs args)
   {
      GuiCommand cmd = new GuiCommand(GuiCommand.enCommand.GUICMD_TRANSFER_CARDDATA);
      int retVal = 0;

      if (isBasicInternalResourcesAllocated())
      {
         // Track data is card holder data and is kept out of the log.
         writeUserCommandToLog("TransferCardData(0x" + Conversions.toHex(args.getTrackType()) + ", " + (args.getTrackData() != null ? "***" : "null") + ")");
         int rejectCode = _inputValidator.validateForTransferCardData(args.getTrackType(), args.getTrackData());

         if (rejectCode == -1)
         {
            // The cast keeps only the low eight bits of the track type.
            cmd.setTrackType((byte) args.getTrackType());
            cmd.setTrackData(args.getTrackData());

            retVal = tryCommand(cmd);
         }
         else
            ctrlRejectMethodCall(rejectCode);
      }

      return retVal;
   }

   /**
    * Same flow as administration for the BiB admin command, but without optional data.
    */
   public int biBAdministration(BiBAdministrationArgs args)
   {
      int retVal = 0;

      if (isBasicInternalResourcesAllocated())
      {
         writeUserCommandToLog("BiBAdministration(0x" + Conversions.toHex(args.AdmCode) + ", " + args.OperID + ")");
         int rejectCode = _inputValidator.validateForBibAdmin(args.AdmCode, args.OperID);

         if (rejectCode == -1)
         {
            GuiCommand cmd = new GuiCommand(GuiCommand.enCommand.GUICMD_BIB_ADMINISTRATION);
            cmd.setOperID(args.OperID);
            cmd.setAdminCode(args.AdmCode);
            retVal = tryCommand(cmd);
         }
         else
            ctrlRejectMethodCall(rejectCode);
      }

      return retVal;
   }

   /**
    * The amount and transaction data are checked by validateForBibTransaction before they go into
    * the command. With no session the call returns 0 without a reject code.
    */
   public int biBTransaction(BiBTransactionArgs args)
   {
      int retVal = 0;

      if (isBasicInternalResourcesAllocated())
      {
         writeUserCommandToLog("BiBTransaction(" + Integer.toString(args.getAmount()) + ", " + args.getTransactionData() + ")");
         int rejectCode = _inputValidator.validateForBibTransaction(args);

         if (rejectCode == -1)
         {
            GuiCommand cmd = new GuiCommand(GuiCommand.enCommand.GUICMD_BIB_TRANSACTION);
            cmd.setBibAmount(args.getAmount());
            cmd.setBibData(args.getTransactionData());
            retVal = tryCommand(cmd);
         }
         else
            ctrlRejectMethodCall(rejectCode);
      }

      return retVal;
   }

   public void addBaxiCtrlEventListener(BaxiCtrlEventListener baxiCtrlEventListener)
   {
      eventDispatcher.addBaxiCtrlEventListener(baxiCtrlEventListener);
   }

   public void removeBaxiCtrlEventListener(BaxiCtrlEventListener baxiCtrlEventListener)
   {
      eventDispatcher.removeBaxiCtrlEventListener(baxiCtrlEventListener);
   }

   public String getTerminalSerialNumber()
   {
      return _TerminalSerialNumber;
   }

   public void setTerminalSerialNumber(String TerminalSerialNumber)
   {
      _TerminalSerialNumber = TerminalSerialNumber;
   }

   protected void setBaxiCtrlMsgListener(BaxiCtrlMsgListener listener)
   {
      baxiCtrlMsgThread = listener;
   }

   protected void setTerminalType(String terminalType)
   {
      _TerminalType = terminalType;
   }

   protected void setTerminalDeviceDataTLD(byte[] terminalDeviceData)
   {
      _TerminalDeviceData_TLD = terminalDeviceData;
   }

   protected void setSiteID(String siteID)
   {
      _SiteID = siteID;
   }

   protected BaxiCtrlMsgListener getBaxiCtrlMsgListener()
   {
      return baxiCtrlMsgThread;
   }

   /**
    * Sends the head of the pending chunk list and removes it whatever the outcome, so a rejected
    * chunk is not retried. Returns 1 when nothing is pending. For example, with three chunks
    * queued one call sends the first and leaves two.
    */
   protected int sendPendingPrintJsonMsg()
   {
      int retVal = 1;

      if (_jsonMessagesToSendList != null && _jsonMessagesToSendList.size() > 0)
      {
         GuiCommand command = (GuiCommand) _jsonMessagesToSendList.getFirst();
         retVal = tryCommand(command);
         _jsonMessagesToSendList.removeFirst();
      }

      return retVal;
   }

   /**
    * Called by releaseAllInternalResources and before a new split in sendJson.
    */
   protected void cleanUpJsonMessagesToSendList()
   {
      if (_jsonMessagesToSendList != null && _jsonMessagesToSendList.size() > 0)
         _jsonMessagesToSendList.clear();
   }
}
