/*
 * Checks configuration properties and command arguments before use. Single values get a boolean
 * check, and whole operations get an integer reject code from MethodReject. The single-value
 * checks (ranges, fixed sets, formats) are building blocks. validateForOpen reads every property
 * from the BaxiCtrl given to the constructor and chains those checks, while each validateFor
 * method checks the fields of one command. The composite checks return MethodReject.NOT_SET when
 * everything passes and otherwise the code of the first failing check, so the order of checks
 * decides which code a caller sees.
 */
package eu.quamera.baxi.client;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.threadIO.GuiCommand;
import eu.quamera.baxi.util.Conversions;

import java.net.InetAddress;

/**
 * Validates the properties and method arguments controlled by BaxiCtrl.
 */
public class InputValidator
{
	/**
	 * Source of the property values that validateForOpen reads; every other method works only on
	 * its arguments.
	 */
	private BaxiCtrl _baxiCtrl;

    InputValidator(BaxiCtrl _baxiCtrl)
    {
        this._baxiCtrl = _baxiCtrl;
    }

    /**
     * True only when every character is an ASCII letter or digit. Null gives false, but an empty
     * string gives true because the loop never runs, so callers that need a value must check the
     * length first; validateForTransferAmount skips empty codes before calling this.
     */
    public boolean isAlphaNumeric(String s)
    {
        boolean bOK = false;
        if (s != null)
        {
            bOK = true;
            char[] chars = s.toCharArray();
            for(char c : chars){
                if(c >= 'a' && c <= 'z'){
                    // It's a lowercase letter
                	bOK = true;
                }
                else if(c >= 'A' && c <= 'Z'){
                    // It's a uppercase letter
                	bOK = true;
                }
                else if(c >= '0' && c <= '9')
                {
                    // It's a digit
                	bOK = true;
                }
                else
                {
                	// Any other character, including spaces and accented letters, fails the whole
                	// string and ends the scan.
                	bOK = false;
                	break;
                }
            }
        } 	
    	return bOK;
    }

    public boolean isAlpha(byte b)
    {
        boolean bOK = false; 
        // Masking with 0xFF turns the signed byte into 0..255, so bytes above 0x7F compare as
        // large positive values instead of negatives and never count as letters.
        int c = b & 0xFF;
        if(c >= 'a' && c <= 'z'){
            // It's a lowercase letter
        	bOK = true;
        }
        if(c >= 'A' && c <= 'Z'){
            // It's a uppercase letter
        	bOK = true;
        }

        return bOK;
    }

    public boolean validateComPort(int comPort)
    {
        boolean bOK = false;
        // Accepts 0 to 99. Port 0 passes here, and validateForOpen then requires a device string
        // instead.
        if(comPort >= 0 && comPort <= 99)
            bOK = true;
        else
            bOK = false;
		return bOK;
    }

    public boolean validateBaudRate(int baudRate)
    {
    	boolean bOK = true;
        // Only the six listed rates pass; for example 4800 or 230400 reach the default branch and
        // give false.
        switch (baudRate)
        {
            case 1200:
            case 9600:
            case 19200:
            case 38400:
            case 57600:
            case 115200:
            	break;
            default: 
            	bOK = false;
            	break;
        }
    	return bOK;
    }

    public boolean validateHostIpPort(int port)
    {
        // Accepts 1024 to 65535, so 1023 fails and 1024 passes, as does anything up to 65535.
        boolean bOK = true;
/*		Vendors can use the range 1024-65535
		Well-known ports     0    -  1023
		Registered ports     1024 - 49151
		Private ports        49152- 65535
*/    		

    	if((port <= 1023) || (port > 65535))
    	{
            bOK = false;
    	}
        return bOK;
    }

    public boolean validateHostIpAddress(String hostIpAddr)
    {
        boolean bOK = false;
        if(hostIpAddr != null)
        {
        	try {
        		// getByName accepts a literal address or a host name, and for a name it may do a
        		// name lookup, so this check can block. It throws when no address can be found,
        		// and any exception is logged and leaves the result false.
        		InetAddress.getByName(hostIpAddr);	// if no exception then ip is good.
        	 	bOK = true;
        	}
        	catch(Exception e){
	  			BaxiDebug.Print("Caught Exception: " + e.getMessage());
        	}
        }
     	return bOK;
    }

    public boolean validateDisplayWidth(int dispWidth)
    {
        boolean bOK = false;
        // Accepts 10 to 99 inclusive.
        if( dispWidth < 10 || dispWidth > 99 )
        {
            bOK = false;
        }
        else
        	bOK = true;

        return bOK;
    }

    /**
     * Flags are stored as ints. Only 0 and 1 pass, and any other value is logged before it is
     * rejected; for example 2 prints "Boolean out of range:2".
     */
    public boolean validateBoolean(int iBool)
    {
        boolean bOK = false;
        if( iBool != 0 && iBool != 1 )  // 0 == false and 1 == true
        {
            BaxiDebug.Print("Boolean out of range:" + Integer.toString(iBool));
            bOK = false;
        }
        else
        	bOK = true;

        return bOK;
    }
    
    // printerWidth: 0 or 18 to 99 characters
    public boolean validatePrinterWidth(int printerWidth)
    {
        boolean bOK = false;
        if ((printerWidth == 0) || (printerWidth >= 18 && printerWidth <= 99))
        {
        	bOK = true;
        }
        else
        {
            bOK = false;
        }
        return bOK;
    }

    public boolean validateLogFilePrefix(String prefixStr)
    {
        boolean bOK =  false;
        // Null and lengths above 20 are logged and rejected; a prefix of up to 20 characters
        // passes.
        if(prefixStr == null)
        {
        	BaxiDebug.Print("LogFilePrefix is null");
        	bOK =  false;
        }
        else if(prefixStr.length()> 20)
        {
        	BaxiDebug.Print("LogFilePrefix too long:" + Integer.toString(prefixStr.length()));
        	bOK =  false;
        }
        else
        	bOK = true;

        return bOK;
    }

    public boolean validateTraceLevel(int traceLevel)
    {
    	boolean bOK;
        // Accepts 0 to 5 inclusive.
        if(traceLevel > 5 || traceLevel < 0)
            bOK =  false;
        else
            bOK = true;

        return bOK;
    }

    /**
     * Checks four things in order, each only if the earlier ones passed, and logs each failure.
     * Every byte must be printable ASCII (0x20 to 0x7E); there must be exactly four semicolons;
     * the char length must be 7 to 32; and the first three bytes must be letters followed by a
     * semicolon. For example "ABC;1;2;3;4" passes, while "AB1;1;2;3;4" fails only at the name
     * step.
     */
    public boolean validateVendorInfoExtended(String vendorInfoExt)
    {
        boolean bOK = vendorInfoExt != null;
        if (bOK)
        {
            int length = vendorInfoExt.length();
            // The byte form drives the printable and name checks, while the delimiter and length
            // checks use the String itself.
            byte[] str = Conversions.charArr2ByteArr(vendorInfoExt.toCharArray(), vendorInfoExt.length());

            for(byte b : str)
            {
                int c = b & 0xFF;
                bOK = (c >= 0x20 && c < 0x7F) ;
                if (!bOK)
                {
                    BaxiDebug.Print("VendorInfoExtended : non printable character");
                    break;
                }
            }

            if (bOK)
            {
                // The semicolon count is the length lost when all semicolons are removed:
                // "ABC;1;2;3;4" is 11 long and 7 without them, which gives 4.
                if (vendorInfoExt.length() - vendorInfoExt.replaceAll(";", "").length() != 4)
                {
                    BaxiDebug.Print("VendorInfoExtended : not 4 delimiters.");
                    bOK = false;
                }
            }

            if (bOK)
            {
                // The bounds cover the whole string including delimiters, so "ABC;;;;" at length 7
                // is the shortest shape that can pass.
                if (length < 7 || length > 32)
                {
                    BaxiDebug.Print("VendorInfoExtended : invalid length");
                    bOK = false;
                }
            }
            if (bOK)
            {
                if (!isAlpha(str[0]) || !isAlpha(str[1]) || !isAlpha(str[2]) || (str[3] != ';'))
                {
                    BaxiDebug.Print("VendorInfoExtended : invalid Vendor Name");
                    bOK = false;
                }
            }
        }
        return bOK;
    }

    public boolean checkOperID(String OperId)
    {
    	// The operator ID must consist of exactly 4 digits
    	boolean bOK = false;
    
    	// A null or wrong-length ID skips the loop and stays false. Inside the loop, bOK is set
    	// true for each character and cleared on the first non-digit, which ends the loop, so
    	// "0042" passes and "12a4" fails.
    	if(OperId != null && OperId.length() == 4)
		{
    		for(char c : OperId.toCharArray())
    		{
    			bOK = true;
    			if (c > '9' || c < '0')
    			{
    				bOK = false;
    				break; 
    			}
    		}
    	}
    	return bOK;
    }
    
    public int validateForOpen()
    {
    	// Stays NOT_SET only if no branch of the chain below matches.
    	int rejectCode = MethodReject.NOT_SET;
		
		// The chain stops at the first failing property. COM port 0 is accepted only with a
		// non-empty device string, which is checked right after the port range; otherwise
		// PROPERTY_DEVICE_STRING is returned.
		if (!validateLogFilePrefix(_baxiCtrl.getLogFilePrefix()))
			rejectCode = MethodReject.PROPERTY_LOG_FILE_PREFIX;
		else if (!validateHostIpAddress(_baxiCtrl.getHostIpAddress()))
			rejectCode = MethodReject.PROPERTY_HOST_IP_ADDRESS;
        else if (!validateVendorInfoExtended(_baxiCtrl.getVendorInfoExtended())) // 7404
            rejectCode = MethodReject.PROPERTY_VENDOR_INFO_EXTENDED;
        else if (!validateTraceLevel(_baxiCtrl.getTraceLevel()))
            rejectCode = MethodReject.PROPERTY_TRACE_LEVEL;
		else if (!validateBaudRate(_baxiCtrl.getBaudRate())) // 7406
			rejectCode = MethodReject.PROPERTY_BAUD_RATE;
		else if (!validateComPort(_baxiCtrl.getComPort())) // 7407
			rejectCode = MethodReject.PROPERTY_COM_PORT;
        else if (_baxiCtrl.getComPort() == 0 && (_baxiCtrl.getDeviceString() == null || _baxiCtrl.getDeviceString().length() == 0))
            rejectCode = MethodReject.PROPERTY_DEVICE_STRING;
		else if (!validateHostIpPort(_baxiCtrl.getHostPort()))
			rejectCode = MethodReject.PROPERTY_HOST_PORT;
		else if (!validateBoolean(_baxiCtrl.getIndicateEotTransaction()))
			rejectCode = MethodReject.PROPERTY_INDICATE_EOT_TRANSACTION;
		else if (!validateBoolean(_baxiCtrl.getCutterSupport())) // 7410
			rejectCode = MethodReject.PROPERTY_CUTTER_SUPPORT;
		else if (!validatePrinterWidth(_baxiCtrl.getPrinterWidth()))
			rejectCode = MethodReject.PROPERTY_PRINTER_WIDTH;
		else if (!validateDisplayWidth(_baxiCtrl.getDisplayWidth())) // 7412
			rejectCode = MethodReject.PROPERTY_DISPLAY_WIDTH;
		else if (!validateBoolean(_baxiCtrl.getPowerCycleCheck()))
			rejectCode = MethodReject.PROPERTY_POWER_CYCLE_CHECK;
		else if (!validateBoolean(_baxiCtrl.getTidSupervision()))
            rejectCode = MethodReject.PROPERTY_TID_SUPERVISION;
		else if (!validateBoolean(_baxiCtrl.getAutoGetCustomerInfo())) // 7415
			rejectCode = MethodReject.PROPERTY_AUTO_GET_CUSTOMER_INFO;
		else if (!validateBoolean(_baxiCtrl.getTerminalReady()))
			rejectCode = MethodReject.PROPERTY_TERMINAL_READY;
		else if (!validateBoolean(_baxiCtrl.getUseDisplayTextID())) 
			rejectCode = MethodReject.PROPERTY_DISPLAY_ID;
		else if (!validateBoolean(_baxiCtrl.getUseExtendedLocalMode())) //7422
			rejectCode = MethodReject.PROPERTY_EXTENDED_LOCALMODE;
		else if (!validateBoolean(_baxiCtrl.getUseSplitDisplayText()))
			rejectCode = MethodReject.PROPERTY_DO_NOT_SPLIT_DISPLAY_TEXT;
		else if (!validateBoolean(_baxiCtrl.getAlwaysUseTotalAmountInExtendedLM())) //7428
			rejectCode = MethodReject.PROPERTY_ALWAYS_USE_TOTAL_AMOUNT_IN_EXTENDEDLM;
		else if (!validateLogAutoDeleteDays(_baxiCtrl.getLogAutoDeleteDays()))
	        rejectCode = MethodReject.PROPERTY_LOG_AUTO_DELETE_DAYS;
  		else if (!validateSocketListenerPort(_baxiCtrl.getSocketListenerPort()))
			rejectCode = MethodReject.PROPERTY_SOCKET_LISTENER_PORT;	
	    else if (!validateCommunicationDriver(_baxiCtrl.getSerialDriver()))
			rejectCode = MethodReject.PROPERTY_COMMUNICATION_DRIVER;
        else if (!validateBoolean(_baxiCtrl.getUse2KBuffer()))
			rejectCode = MethodReject.PROPERTY_USE_2K_BUFFER;
		else if (!validateBoolean(_baxiCtrl.getPreventLoyaltyFromPurchase()))
			rejectCode = MethodReject.PROPERTY_PREVENT_LOYALTY_FROM_PURCHASE;
		else if (!validateBoolean(_baxiCtrl.getPinByPass()))
			rejectCode = MethodReject.PROPERTY_PIN_BY_PASS;
    	return rejectCode;
    }

    /**
     * Checks a transfer-amount command field by field. Each check runs only while result is still
     * NOT_SET, so the first failure is the one returned.
     */
    public int validateForTransferAmount(GuiCommand cmd)
    {
    	int result = MethodReject.NOT_SET;

		// Each of the three type values must lie in 0..255 inclusive.
		if (cmd.getType1() < 0 || cmd.getType1() > 255 ||
		    cmd.getType2() < 0 || cmd.getType2() > 255 ||
		    cmd.getType3() < 0 || cmd.getType3() > 255 )
		{
			result = MethodReject.ARG_TRANSFER_AMOUNT_INVALID_TYPE;
		}
		// Null data is allowed; only data longer than 40 characters is rejected.
		if (result == MethodReject.NOT_SET && cmd.getData() != null &&
		    cmd.getData().length() > 40)
		{
			result = MethodReject.ARG_TRANSFER_AMOUNT_DATA_TOO_LONG;
		}
		// Article details may be null or up to 512 characters.
		if (result == MethodReject.NOT_SET && cmd.getArticleDetails() != null &&
    	    cmd.getArticleDetails().length() > 512)
		{
			result = MethodReject.ARG_TRANSFER_AMOUNT_ART_DETAILS_TOO_LONG;
		}
		// Unlike the other fields, the operator ID is required: checkOperID rejects null, so it
		// must be exactly four digits.
		if (result == MethodReject.NOT_SET && !checkOperID(cmd.getOperID()))
		{
			result = MethodReject.ARG_INVALID_OPERID;
		}
		// The payment condition code is optional, but when present it must be 1 to 3 letters or
		// digits. Length is checked before content, so "ABCD" reports TOO_LONG even though it is
		// alphanumeric.
		if( result == MethodReject.NOT_SET && cmd.getPaymentConditionCode() != null &&
			cmd.getPaymentConditionCode().length() != 0)
		{
			if (cmd.getPaymentConditionCode().length() > 3)
				result = MethodReject.ARG_TRANSFER_AMOUNT_PCC_TOO_LONG;
			else if (!isAlphaNumeric(cmd.getPaymentConditionCode()))
				result = MethodReject.ARG_TRANSFER_AMOUNT_PCC_NOT_ALPHA_NUMERIC;
		}
		// The auth code follows the same pattern with a limit of 15 characters.
		if( result == MethodReject.NOT_SET && cmd.getAuthCode() != null &&
			cmd.getAuthCode().length() != 0)
		{
			if (cmd.getAuthCode().length() > 15)
				result = MethodReject.ARG_TRANSFER_AMOUNT_AUTHCODE_TOO_LONG;
			else if (!isAlphaNumeric(cmd.getAuthCode()))
				result = MethodReject.ARG_TRANSFER_AMOUNT_AUTHCODE_NOT_ALPHA_NUMERIC;
		}
		// Optional data may be null or empty and is rejected only when longer than 1024
		// characters.
		if (result == MethodReject.NOT_SET && cmd.getOptionalData() != null && 
			cmd.getOptionalData().length() != 0 && cmd.getOptionalData().length() > 1024)
		{
			result = MethodReject.ARG_TRANSFER_AMOUNT_OPTIONAL_DATA_TOO_LONG;
		}

    	return result;
    }

    /**
     * trackData must not be null, since its length is read directly. Lengths 1 to 100 pass, while
     * empty or longer data gives ARG_INVALID_TRACK_LENGTH.
     */
    public int validateForTransferCardData(int trackType, String trackData)
    {
    	int result = MethodReject.NOT_SET;

        if (trackData.length() > 100 || trackData.length() == 0)
        {
            result = MethodReject.ARG_INVALID_TRACK_LENGTH;
        }
    	return result;
    }

    /**
     * The admin code must lie in 0x3030..0x3200 inclusive, and the operator ID must pass
     * checkOperID. The code is checked first, so a bad code is reported even when the ID is also
     * bad.
     */
    public int validateForAdmin(int AdmCode, String OperID)
    {
    	int result = MethodReject.NOT_SET;
    	
    	if (AdmCode < 0x3030 || AdmCode > 0x3200)
    	{
    		result = MethodReject.ARG_INVALID_ADMIN_CODE;
    	}
		if (result == MethodReject.NOT_SET && !checkOperID(OperID))
		{
			result = MethodReject.ARG_INVALID_OPERID;
		}
    	return result;
    }

    // AdmCode must lie between 0x0030 and 0x9000; OperID is 6 characters of digits or spaces
    public int validateForBibAdmin(int AdmCode, String OperID)
    {
    	int result = MethodReject.NOT_SET;

    	if (AdmCode < 0x0030 || AdmCode > 0x9000)
    	{
    		result = MethodReject.ARG_INVALID_ADMIN_CODE;
    	}

        // OperID must not be null, since its length is read directly. The loop does not stop at a
        // bad character, but it only ever sets ARG_INVALID_OPERID, so the result is the same.
        // Spaces are skipped, which lets "  1234" and six spaces pass while "12a456" fails.
        if (result == MethodReject.NOT_SET)
        {
            if (OperID.length() == 6)
            {
                for (int i = 0 ; i<6 ; i++)
                {
                	if(OperID.charAt(i) != ' '){
	                    if (OperID.charAt(i) < '0' || OperID.charAt(i) > '9')
	                    	result = MethodReject.ARG_INVALID_OPERID;
                	}                	
                 }
            }
            else
            {
                result = MethodReject.ARG_INVALID_OPERID;
            }
        }
      	return result;
    }

    public int validateForBibTransaction(BiBTransactionArgs args)
    {
        int result = MethodReject.NOT_SET;
        // Null or empty transaction data gives the generic ARG code. The amount is not examined,
        // so any amount, including 0, passes.
        if (args.getTransactionData() == null || args.getTransactionData().length() == 0)
        {
            result = MethodReject.ARG;
        }

        return result;
    }

	/**
	 * Matches the three driver names without regard to case, so "USB" and "Ip" pass; null gives
	 * false.
	 */
	public boolean validateCommunicationDriver(String communicationDriver)
	{
		boolean result = false;
		if(communicationDriver != null)
		{
			communicationDriver = communicationDriver.toLowerCase();
			if(communicationDriver.equals("ingenico") || communicationDriver.equals("ip") || communicationDriver.equals("usb"))
			{
				result = true;
			}
		}
		return result;
	}

	/**
	 * Accepts 1 to 65535, so unlike validateHostIpPort, ports below 1024 are allowed here.
	 */
	public boolean validateSocketListenerPort(int port)
	{
        boolean bOK = false;

    	if((port <= 0) || (port > 65535))
    	{
            bOK = false;
    	}
    	else
    	{
    		bOK = true;
    	}
        return bOK;
	}

	/**
	 * Accepts zero or any positive number of days; only negative values fail.
	 */
	public boolean validateLogAutoDeleteDays(int logAutoDeleteDays)
	{
        boolean bOK = false;

    	if(logAutoDeleteDays> -1)
    	{
    		bOK = true;
    	}
    	else
    	{
            bOK = false;
    	}
        return bOK;
	}


}
