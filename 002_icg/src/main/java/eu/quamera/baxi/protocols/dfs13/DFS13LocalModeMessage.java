package eu.quamera.baxi.protocols.dfs13;

import eu.quamera.baxi.log.BaxiDebug;
import eu.quamera.baxi.log.NetsError;
import eu.quamera.baxi.threadIO.message.Message;
import eu.quamera.baxi.util.Conversions;

/**
 * Message container for DFS13 local mode messages and LM result.
 * This message can be used to encapsulate information from the terminal LM result or to create a new message with by using the enLMMessageTemplate types.
 */
public class DFS13LocalModeMessage extends DFS13Message
{

    /**
     * Codes 0 to 4 come from getValue(); getLMResult() does not use them and returns its own
     * result codes.
     */
    public enum EnLMMessageTemplate
    {
        NOT_USED(0),
        SIMPLE_ACCEPTED_NO_UPDATE_ACC(1),
        SIMPLE_ACCEPTED_UPDATE_ACC(2),
        SIMPLE_REJECTED(3),
        SIMPLE_UNKNOWN(4);

        private int code;

        private EnLMMessageTemplate(int c)
        {
            code = c;
        }

        public int getValue()
        {
            return code;
        }

        /**
         * Looks only at the argument, never at this constant, so callers must pass the value they
         * want named.
         */
        public String getString(EnLMMessageTemplate en)
        {
            String result = "NOT_USED";
            switch (en)
            {
                case NOT_USED:
                    result = "NOT_USED";
                    break;
                case SIMPLE_ACCEPTED_NO_UPDATE_ACC:
                    result = "SIMPLE_ACCEPTED_NO_UPDATE_ACC";
                    break;
                case SIMPLE_ACCEPTED_UPDATE_ACC:
                    result = "SIMPLE_ACCEPTED_UPDATE_ACC";
                    break;
                case SIMPLE_REJECTED:
                    result = "SIMPLE_REJECTED";
                    break;
                case SIMPLE_UNKNOWN:
                    result = "SIMPLE_UNKNOWN";
                    break;
                default:
            }
            return result;
        }
    }
    /**
     * Set by both constructors when _data exists; the getters read from it.
     */
    String _dataString = null;
    /**
     * Only the frame constructor sets this, and only when the frame holds a ';'. Template messages
     * keep null, so every getElement() call on them returns "".
     */
    String[] _tokens = null;
    /**
     * Stays NOT_USED for messages parsed from a frame, so the SIMPLE_UNKNOWN check in
     * getLMResult() only applies to SIMPLE_UNKNOWN templates.
     */
    EnLMMessageTemplate lmt = EnLMMessageTemplate.NOT_USED;


    /**
     * Create a new LM result message that correspond to enLMMessageTemplate type
     * @param lm
     */
    public DFS13LocalModeMessage(EnLMMessageTemplate lm)
    {
        super(Type.DFS_13_FRAME);
        lmt = lm;
        // Each template is three bytes: the LOCAL_MODE command byte 0x44, then two status bytes
        // that getLMResult() and getLMAckUpdate() read at index 1 and 2.
        if (lmt == EnLMMessageTemplate.SIMPLE_ACCEPTED_NO_UPDATE_ACC)
        {
            _data = new byte[]
                    {0x44, 0x20, 0x30}; //"D 0"
        }
        else if (lmt == EnLMMessageTemplate.SIMPLE_ACCEPTED_UPDATE_ACC)
        {
            _data = new byte[]
                    {0x44, 0x20, 0x20}; //"D  "
        }
        else if (lmt == EnLMMessageTemplate.SIMPLE_REJECTED)
        {
            _data = new byte[]
                    {0x44, 0x21, 0x30};//"D!0
        }
        else if (lmt == EnLMMessageTemplate.SIMPLE_UNKNOWN)
        {
            _data = new byte[]
                    {0x44, 0x29, 0x30};//"D)0
        }
        else
        {
            // NOT_USED, or any other value, leaves no data, so getLMResult() and getLMAckUpdate()
            // would index a null array.
            _data = null;
            NetsError.getInstance().fatal("enLMMessageTemplate: unknown type");

        }

        if (_data != null)
        {
            _dataLength = _data.length;
            // The template text becomes the result string. It has no ';', so the issuer and token
            // getters find no fields.
            _dataString = new String(Conversions.byteArr2CharArr(_data, _dataLength));

        }
        else
        {
            _dataLength = 0;
        }

        _usrMsgType = UsrMsgType.LOCAL_MODE;
        _cmd = Cmd.LOCAL_MODE;
    }

    /** Create a new LMResult container the encapsulate the data from the terminal LM Result
     *
     * @param frame The data from the terminal LM result
     * @param frameLength The length of the data from the terminal LM result
     */
    public DFS13LocalModeMessage(byte[] frame, int frameLength)
    {
        super(Type.DFS_13_FRAME);
        _dataLength = frameLength;
        _data = new byte[_dataLength];
        // Copies only frameLength bytes, so frame may be a larger reused buffer. frameLength above
        // frame.length throws.
        System.arraycopy(frame, 0, _data, 0, _dataLength);
        _dataString = new String(Conversions.byteArr2CharArr(_data, _dataLength));

        // The frame is split only when it has a separator. A frame without one is kept as raw text
        // only.
        if (_dataString.indexOf(';') != -1)
        {
            // A limit of 50 keeps trailing empty fields, so getElement() indexes stay fixed even
            // when the last fields are blank. Anything after the 49th ';' stays in the last token.
            _tokens = _dataString.split(";", 50);
        }

        _usrMsgType = UsrMsgType.LOCAL_MODE;
        _cmd = Cmd.LOCAL_MODE;
    }

    /**
     * Return the results from the Local Mode transaction. 0 = accepted, 1 = accepted without account update, 2 = rejected,
     * 3 = verification method 3, 99 = unknown
     * @return
     */
    public int getLMResult()
    {
        int retVal = 0;
        // The checks run in order: unknown template, then signature verification, then the status
        // bytes. So verification method 3 overrides an accepted or rejected status.
        if (lmt == EnLMMessageTemplate.SIMPLE_UNKNOWN)
        {
            retVal = 99;
        }
        else if (3 == getLMVerificationMethod())
        {
            retVal = 3;
        }
        else if (_data[1] == 0x20)
        {
            switch (_data[2])
            {
                case 0x20:
                    retVal = 0;
                    break;
                case 0x30:
                    retVal = 1;
                    break;
                case 0x21:
                    retVal = 2;
                    break;
                case 0x22:
                    retVal = 0;
                    break;
                default:
                    retVal = 0;

            }
        }
        else
        {
            retVal = 2;

        }

        return retVal;
    }

    /**
     * Return the total data recieved from the terminal
     * @return
     */
    public String getLMResultData()
    {
        return _dataString;
    }

    /**
     * Return LM_ACK if the current financial request can update the last financial transaction
     * @return
     */
    public int getLMAckUpdate()
    {
        // Masked to 0..255 so bytes above 0x7F are not returned negative. Needs at least three
        // data bytes.
        return _data[2] & 0xff;
    }

    /**
     * Return the issuer of the transaction. 0 indicate missing or invalid data
     * @return
     */
    public int getLMIssuer()
    {
        int issuer = 0;
        // Characters 3 and 4 hold the two-digit issuer. For example "D 012;..." gives 12. If
        // either is ';' the field is treated as absent.
        if (_dataString != null && !(_dataString.length() < 5))
        {

            if ((_dataString.charAt(3) != ';') && (_dataString.charAt(4) != ';'))
            {
                try
                {
                    // A non-numeric pair only logs and leaves issuer at 0.
                    issuer = Integer.parseInt(_dataString.substring(3, 5));
                }
                catch (RuntimeException e)
                {
                    BaxiDebug.Print(e.getStackTrace().toString());
                }
            }
            else
            {
                issuer = 0;
            }

        }
        return issuer;
    }

    /**
     * Return a valid truncated PAN or empty most significant hex digits and least significant decimal digits.
     * Truncated PAN can be omitted by returning empty.
     * @return
     */
    public String getLMTruncatedPan()
    {
        String pan = "";

        if (_tokens == null)
        {
            pan = "";
        }
        else if ((_tokens[0].length()) > 5)
        {
            pan = _tokens[0].substring(5);

        }
        return pan;
    }

    /**
     * Local mode time stamp
     * @return
     */
    public String getLMTimeStamp()
    {
        return getElement(1);
    }

    /**
     * Verififcation method. 0 = unknown. 1=Offline PIN, 2=Online PIN, 3=Signature
     * Return -1 if invalid.
     * @return
     */
    public int getLMVerificationMethod()
    {
        String vm = getElement(2);
        int v = -1;
        if (vm.equals("0"))
        {
            v = 0;
        }
        else if (vm.equals("1"))
        {
            v = 1;
        }
        else if (vm.equals("2"))
        {
            v = 2;
        }
        else if (vm.equals("3"))
        {
            v = 3;
        }
        else
        {
            v = -1; // invalid data
        }

        return v;
    }

    /**
     * LM session number. Return empty if invalid.
     * @return
     */
    public String getLMSessionNumber()
    {
        return getElement(3);
    }

    /**
     * LM Stan/Auth. Return empty if invalid
     * @return
     */
    public String getLMStanAuth()
    {
        return getElement(4);
    }

    /**
     * LM sequence number. i.e. the total number of authorized transfers.
     * Return empty if invalid.
     * @return
     */
    public String getLMSequenceNumber()
    {
        return getElement(5);
    }

    /**
     * Total amount of the transaction
     * Return 0 if invalid.
     * @return
     */
    public int getLMTotalAmount()
    {
        int result = 0;
        // Empty fields return 0 without parsing. The same pattern is used for the tip and
        // surcharge amounts and the rejection source.
        if (getElement(6).length() > 0)
        {
            try
            {
                // Amounts that do not fit in an int fail to parse and are reported as 0.
                result = Integer.parseInt(getElement(6));
            }
            catch (RuntimeException e)
            {
                BaxiDebug.Print(e.getStackTrace().toString());
            }
        }

        return result;
    }

    /**
     * Rejection source 0=rejection not occurred, 1=terminal, 2=network, 3=card
     * Return 0 if invalid.
     * @return
     */
    public int getLMRejectionSource()
    {
        int result = 0;
        if (getElement(7).length() > 0)
        {
            try
            {
                result = Integer.parseInt(getElement(7));
            }
            catch (RuntimeException e)
            {
                BaxiDebug.Print(e.getStackTrace().toString());
            }
        }

        return result;
    }

    /**
     * Rejection reason
     */
    public String getLMRejectionReason()
    {
        return getElement(8);
    }

    public int getLMTipAmount()
    {
        int result = 0;
        if (getElement(9).length() > 0)
        {
            try
            {
                result = Integer.parseInt(getElement(9));
            }
            catch (RuntimeException e)
            {
                BaxiDebug.Print(e.getStackTrace().toString());
            }
        }

        return result;
    }

    public int getLMSurchargeAmount()
    {
        int result = 0;
        if (getElement(10).length() > 0)
        {
            try
            {
                result = Integer.parseInt(getElement(10));
            }
            catch (RuntimeException e)
            {
                BaxiDebug.Print(e.getStackTrace().toString());
            }
        }

        return result;
    }

    public String getLM_TerminalID()
    {
        return getElement(11);
    }

    public String getLM_AcquirerMerchantID()
    {
        return getElement(12);
    }

    public String getLM_CardIssuerName()
    {
        return getElement(13);
    }

    public String getLM_ResponseCode()
    {
        return getElement(14);
    }

    public String getLM_TCC()
    {
        return getElement(15);
    }

    public String getLM_AID()
    {
        return getElement(16);
    }

    public String getLM_TVR()
    {
        return getElement(17);
    }

    public String getLM_TSI()
    {
        return getElement(18);
    }

    public String getLM_ATC()
    {
        return getElement(19);
    }

    public String getLM_AED()
    {
        return getElement(20);
    }

    public String getLM_IAC()
    {
        return getElement(21);
    }

    public String getLM_OrganisationNumber()
    {
        return getElement(22);
    }

    public String getLM_BankAgent()
    {
        return getElement(23);
    }

    public String getLM_EncryptedPAN()
    {
        return getElement(24);
    }

    public String getLM_AccountType()
    {
        return getElement(25);
    }

    public String getLM_OptionalData()
    {
        return getElement(26);
    }

    public String getLM_XZCounter()
    {
        return getElement(27);
    }

    /**
     * Internal utility function to avoid exceptions for array bounds etc.
     * @param index
     * @return
     */
    private String getElement(int index)
    {
        // Fields 1..27 follow the first ';'. Missing tokens or indexes past the split return ""
        // rather than throwing.
        String element = "";
        if (_tokens == null)
        {
            element = "";
        }
        else if (index < _tokens.length)
        {
            element = _tokens[index];
        }
        else
        {
            element = "";

        }
        return element;
    }
}
