/*
 * Defines the integer reject codes that validation returns and turns a code back into a readable
 * name. NOT_SET (-1) means no reject. The real codes fall in three bands: 7100 to 7104 for general
 * rejects, 7400 to 7436 for property checks and 7500 to 7516 for argument checks. InputValidator
 * returns these codes, and getMethodRejectString maps each one back to text, using a generic text
 * for any number it does not know. All members are static and protected, so they are reached from
 * classes in the same package or from subclasses.
 */
package eu.quamera.baxi.client;

public class MethodReject
{
	/**
	 * Sentinel for "no reject": validators start from it and return it when all checks pass, so it
	 * must stay distinct from every real code.
	 */
	protected static final int NOT_SET 											= -1;

	/**
	 * General rejects; PROCESSING_PREVIOUS_COMMAND has the lowest number, 7100, even though it is
	 * listed after the others.
	 */
	protected static final int UNABLE_TO_PROCESS 								= 7101;
	protected static final int ALREADY_OPEN 									= 7102;
	protected static final int NOT_ACTIVE 										= 7103;
	protected static final int PROCESSING_PREVIOUS_COMMAND						= 7100;
	protected static final int TERMINAL_BUSY_ADM								= 7104;

	/**
	 * Property codes. Each value names one property, and validateForOpen returns it when that
	 * property fails. The numbers are not contiguous: there is no constant for 7417 to 7419, 7427,
	 * 7430 or 7433.
	 */
	protected static final int PROPERTIES 										= 7400;
	protected static final int PROPERTY_LOG_FILE_PREFIX	 						= 7401;
	protected static final int PROPERTY_LOG_FILE_PATH 							= 7402;
	protected static final int PROPERTY_HOST_IP_ADDRESS 						= 7403;
	protected static final int PROPERTY_VENDOR_INFO_EXTENDED 					= 7404;
	protected static final int PROPERTY_TRACE_LEVEL 							= 7405;
	protected static final int PROPERTY_BAUD_RATE 								= 7406;
	protected static final int PROPERTY_COM_PORT 								= 7407;
	protected static final int PROPERTY_HOST_PORT 								= 7408;
	protected static final int PROPERTY_INDICATE_EOT_TRANSACTION 				= 7409;
	protected static final int PROPERTY_CUTTER_SUPPORT 							= 7410;
	protected static final int PROPERTY_PRINTER_WIDTH 							= 7411;
	protected static final int PROPERTY_DISPLAY_WIDTH 							= 7412;
	protected static final int PROPERTY_POWER_CYCLE_CHECK 						= 7413;
	protected static final int PROPERTY_TID_SUPERVISION 						= 7414;
	protected static final int PROPERTY_AUTO_GET_CUSTOMER_INFO					= 7415;
	/**
	 * Returned when COM port is 0 and no non-empty device string is set.
	 */
	protected static final int PROPERTY_DEVICE_STRING 							= 7416;
	protected static final int PROPERTY_TERMINAL_READY 							= 7420;
 	/**
 	 * validateForOpen returns this when getUseDisplayTextID is not 0 or 1.
 	 */
 	protected static final int PROPERTY_DISPLAY_ID 								= 7421;
	protected static final int PROPERTY_EXTENDED_LOCALMODE 						= 7422;
	protected static final int PROPERTY_MSG_ROUTER_IP_ADDRESS 					= 7423;
	protected static final int PROPERTY_MSG_ROUTER_ON 							= 7424;
	protected static final int PROPERTY_MSG_ROUTER_PORT 						= 7425;
    /**
     * validateForOpen returns this when getUseSplitDisplayText is not 0 or 1.
     */
    protected static final int PROPERTY_DO_NOT_SPLIT_DISPLAY_TEXT 				= 7426;
    protected static final int PROPERTY_ALWAYS_USE_TOTAL_AMOUNT_IN_EXTENDEDLM   = 7428;
    protected static final int PROPERTY_COMMUNICATION_DRIVER 					= 7429;
    protected static final int PROPERTY_LOG_AUTO_DELETE_DAYS 					= 7431;
    protected static final int PROPERTY_SOCKET_LISTENER_PORT 					= 7432;
    protected static final int PROPERTY_USE_2K_BUFFER           				= 7434;
    protected static final int PROPERTY_PREVENT_LOYALTY_FROM_PURCHASE			= 7435;
    protected static final int PROPERTY_PIN_BY_PASS           					= 7436;


	/**
	 * Argument codes returned by the validateFor methods. ARG itself is the generic code used for
	 * empty BiB transaction data.
	 */
	protected static final int ARG 												= 7500;
	protected static final int ARG_ONLY_TRACK_2_SUPPORT 						= 7501;
	/**
	 * Set for empty track data or track data longer than 100 characters.
	 */
	protected static final int ARG_INVALID_TRACK_LENGTH 						= 7502;
	/**
	 * Set when any of the three transfer-amount type values is outside 0..255.
	 */
	protected static final int ARG_TRANSFER_AMOUNT_INVALID_TYPE 				= 7503;
	protected static final int ARG_TRANSFER_AMOUNT_DATA_TOO_LONG 				= 7504;
	protected static final int ARG_TRANSFER_AMOUNT_ART_DETAILS_TOO_LONG 		= 7505;
	/**
	 * Shared by the transfer-amount, admin and BiB admin checks when the operator ID is malformed.
	 */
	protected static final int ARG_INVALID_OPERID 								= 7506;
	/**
	 * Set when the admin code is outside the range for plain or BiB admin.
	 */
	protected static final int ARG_INVALID_ADMIN_CODE 							= 7507;
	protected static final int ARG_TLD_UNKNOWN_TYPE 							= 7508;
	protected static final int ARG_TLD_BAD_FIELD_VALUE							= 7509;
	protected static final int ARG_TLD_COULD_NOT_BUILD							= 7510;
	/**
	 * The payment condition code and the auth code each have a TOO_LONG and a NOT_ALPHA_NUMERIC
	 * code, and length is tested first.
	 */
	protected static final int ARG_TRANSFER_AMOUNT_PCC_TOO_LONG 				= 7511;
	protected static final int ARG_TRANSFER_AMOUNT_PCC_NOT_ALPHA_NUMERIC		= 7512;
	protected static final int ARG_TRANSFER_AMOUNT_AUTHCODE_TOO_LONG			= 7513;
	protected static final int ARG_TRANSFER_AMOUNT_AUTHCODE_NOT_ALPHA_NUMERIC	= 7514;
	protected static final int ARG_JSON_BAD_FIELD_VALUE 						= 7515;
	protected static final int ARG_TRANSFER_AMOUNT_OPTIONAL_DATA_TOO_LONG 		= 7516;

	
	/**
	 * Returns the constant's name for each known code, so logs show "PROPERTY_BAUD_RATE" for 7406.
	 * Any other value, such as 7417, gives "Unknown method reject:7417". A new constant needs a
	 * matching case here or it is reported as unknown.
	 */
	protected static String getMethodRejectString(int methodRejectCode)
	{
		String methodRejectStr;
		switch(methodRejectCode)
		{
			// NOT_SET has its own case, so logging a passing result shows "NOT_SET" rather than an
			// unknown code.
			case NOT_SET:
				methodRejectStr = "NOT_SET";
			    break;
			case UNABLE_TO_PROCESS:
				methodRejectStr = "UNABLE_TO_PROCESS";
			    break;
			case ALREADY_OPEN:
				methodRejectStr = "ALREADY_OPEN";
			    break;
			case NOT_ACTIVE:
				// This text uses a space where the constant name has an underscore.
				methodRejectStr = "NOT ACTIVE";
			    break;
			case PROCESSING_PREVIOUS_COMMAND:
				methodRejectStr = "PROCESSING_PREVIOUS_COMMAND";
			    break;
			case TERMINAL_BUSY_ADM:
				// This text also differs from its constant name.
				methodRejectStr = "TERMINAL BUSY, ADM.";
			    break;
			case PROPERTIES:
				methodRejectStr = "PROPERTIES";
			    break;
			case PROPERTY_LOG_FILE_PATH:
				methodRejectStr = "PROPERTY_LOG_FILE_PATH";
			    break;
			case PROPERTY_HOST_IP_ADDRESS:
				methodRejectStr = "PROPERTY_HOST_IP_ADDRESS";
			    break;
			case PROPERTY_VENDOR_INFO_EXTENDED:
				methodRejectStr = "PROPERTY_VENDOR_INFO_EXTENDED";
			    break;
			case PROPERTY_TRACE_LEVEL:
				methodRejectStr = "PROPERTY_TRACE_LEVEL";
			    break;
			case PROPERTY_BAUD_RATE:
				methodRejectStr = "PROPERTY_BAUD_RATE";
			    break;
			case PROPERTY_COM_PORT:
				methodRejectStr = "PROPERTY_COM_PORT";
			    break;
			case PROPERTY_HOST_PORT:
				methodRejectStr = "PROPERTY_HOST_PORT";
			    break;
			case PROPERTY_INDICATE_EOT_TRANSACTION:
				methodRejectStr = "PROPERTY_INDICATE_EOT_TRANSACTION";
			    break;
			case PROPERTY_CUTTER_SUPPORT:
				methodRejectStr = "PROPERTY_CUTTER_SUPPORT";
			    break;
			case PROPERTY_PRINTER_WIDTH:
				methodRejectStr = "PROPERTY_PRINTER_WIDTH";
			    break;
			case PROPERTY_DISPLAY_WIDTH:
				methodRejectStr = "PROPERTY_DISPLAY_WIDTH";
			    break;
			case PROPERTY_POWER_CYCLE_CHECK:
				methodRejectStr = "PROPERTY_POWER_CYCLE_CHECK";
			    break;
			case PROPERTY_TID_SUPERVISION:
				methodRejectStr = "PROPERTY_TID_SUPERVISION";
			    break;
			case PROPERTY_AUTO_GET_CUSTOMER_INFO:
				methodRejectStr = "PROPERTY_AUTO_GET_CUSTOMER_INFO";
			    break;
			case PROPERTY_DEVICE_STRING:
				methodRejectStr = "PROPERTY_DEVICE_STRING";
			    break;
			case PROPERTY_TERMINAL_READY:
				methodRejectStr = "PROPERTY_TERMINAL_READY";
			    break;
			case PROPERTY_DISPLAY_ID:
				methodRejectStr = "PROPERTY_DISPLAY_ID";
			    break;
			case PROPERTY_EXTENDED_LOCALMODE:
				methodRejectStr = "PROPERTY_EXTENDED_LOCALMODE";
			    break;
			case PROPERTY_MSG_ROUTER_IP_ADDRESS:
				methodRejectStr = "PROPERTY_MSG_ROUTER_IP_ADDRESS";
			    break;
			case PROPERTY_MSG_ROUTER_ON:
				methodRejectStr = "PROPERTY_MSG_ROUTER_ON";
			    break;
			case PROPERTY_MSG_ROUTER_PORT:
				methodRejectStr = "PROPERTY_MSG_ROUTER_PORT";
			    break;
            case PROPERTY_DO_NOT_SPLIT_DISPLAY_TEXT:
                methodRejectStr = "PROPERTY_DO_NOT_SPLIT_DISPLAY_TEXT";
                break;
            case PROPERTY_ALWAYS_USE_TOTAL_AMOUNT_IN_EXTENDEDLM:
                methodRejectStr = "PROPERTY_ALWAYS_USE_TOTAL_AMOUNT_IN_EXTENDEDLM";
                break;
	        case PROPERTY_COMMUNICATION_DRIVER:
                methodRejectStr = "PROPERTY_COMMUNICATION_DRIVER";
                break;
	        case PROPERTY_LOG_AUTO_DELETE_DAYS:
                methodRejectStr = "PROPERTY_LOG_AUTO_DELETE_DAYS";
                break;
	        case PROPERTY_SOCKET_LISTENER_PORT:
                methodRejectStr = "PROPERTY_SOCKET_LISTENER_PORT";
                break;
	        case PROPERTY_LOG_FILE_PREFIX:
                methodRejectStr = "PROPERTY_LOG_FILE_PREFIX";
                break;
	        case PROPERTY_USE_2K_BUFFER:
                methodRejectStr = "PROPERTY_USE_2K_BUFFER";
		        break;
			case PROPERTY_PREVENT_LOYALTY_FROM_PURCHASE:
                methodRejectStr = "PROPERTY_PREVENT_LOYALTY_FROM_PURCHASE";
		        break;
			case PROPERTY_PIN_BY_PASS:
                methodRejectStr = "PROPERTY_PIN_BY_PASS";
		        break;
			case ARG:
				methodRejectStr = "ARG";
				break;
			case ARG_ONLY_TRACK_2_SUPPORT:
				methodRejectStr = "ARG_ONLY_TRACK_2_SUPPORT";
				break;
			case ARG_INVALID_TRACK_LENGTH:
				methodRejectStr = "ARG_INVALID_TRACK_LENGTH";
			    break;
			case ARG_TRANSFER_AMOUNT_INVALID_TYPE:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_INVALID_TYPE";
			    break;
			case ARG_TRANSFER_AMOUNT_DATA_TOO_LONG:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_DATA_TOO_LONG";
			    break;
			case ARG_TRANSFER_AMOUNT_ART_DETAILS_TOO_LONG:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_ART_DETAILS_TOO_LONG";
			    break;
			case ARG_INVALID_OPERID:
				methodRejectStr = "ARG_INVALID_OPERID";
			    break;
			case ARG_INVALID_ADMIN_CODE:
				methodRejectStr = "ARG_INVALID_ADMIN_CODE";
			    break;
			case ARG_TLD_UNKNOWN_TYPE:
				methodRejectStr = "ARG_TLD_UNKNOWN_TYPE";
		        break;
			case ARG_TLD_BAD_FIELD_VALUE:
				methodRejectStr = "ARG_TLD_BAD_FIELD_VALUE";
		        break;
			case ARG_TLD_COULD_NOT_BUILD:
				methodRejectStr = "ARG_TLD_COULD_NOT_BUILD";
		        break;
			case ARG_TRANSFER_AMOUNT_PCC_TOO_LONG:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_PCC_TOO_LONG";
			    break;
			case ARG_TRANSFER_AMOUNT_PCC_NOT_ALPHA_NUMERIC:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_PCC_NOT_ALPHA_NUMERIC";
			    break;
			case ARG_TRANSFER_AMOUNT_AUTHCODE_TOO_LONG:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_AUTHCODE_TOO_LONG";
			    break;
			case ARG_TRANSFER_AMOUNT_AUTHCODE_NOT_ALPHA_NUMERIC:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_AUTHCODE_NOT_ALPHA_NUMERIC";
				break;
			case ARG_JSON_BAD_FIELD_VALUE:
				methodRejectStr = "ARG_JSON_BAD_FIELD_VALUE";
				break;
			case ARG_TRANSFER_AMOUNT_OPTIONAL_DATA_TOO_LONG:
				methodRejectStr = "ARG_TRANSFER_AMOUNT_OPTIONAL_DATA_TOO_LONG";
				break;
			
			default:
				// The default branch has no break, which changes nothing because it is the last
				// branch.
				methodRejectStr = "Unknown method reject:" + Integer.toString(methodRejectCode);
		}
		return methodRejectStr;
	}
}
