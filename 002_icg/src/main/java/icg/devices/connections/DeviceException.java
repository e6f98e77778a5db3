/*
 * An exception that carries an ErrorCode besides the usual message, so callers can branch on the
 * kind of failure. The field defaults to CONNECTION_FAILED, but both constructors overwrite it,
 * even with null.
 */
package icg.devices.connections;

public class DeviceException extends Exception {

	private static final long serialVersionUID = -6244894388982139454L;
	private ErrorCode errCode = ErrorCode.CONNECTION_FAILED;
	
	public DeviceException(ErrorCode errCode)
	{
		this.errCode = errCode;
	}
	
	public DeviceException(ErrorCode errCode, String message)
	{
		super(message);
		this.errCode = errCode;
	}
	
	public ErrorCode getErrorCode()
	{
		return this.errCode;
	}
	
    public enum ErrorCode {
        CONNECTION_FAILED,
        NO_PAPER_DETECTED,
        COVER_OPEN,
        TCP_UNEXPECTED_FIN,
        PAPER_ROLL_NEAR_END,
        GENERIC_ERROR
    }
	
}
