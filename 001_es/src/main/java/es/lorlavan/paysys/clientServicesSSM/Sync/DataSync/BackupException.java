package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.clientServicesSSM.Sync.BackupErrorType;

/**
 * BackupException : Excepción de las operaciones de copia de categorías, productos y ventas, con
 * el código de error ({@link BackupErrorType} o código de la librería) y su mensaje.
 */
public class BackupException extends Exception {

	private int errorCode = -1;
	private String returnMessage = null;

	public BackupException(Exception _e, int _errorCode)
	{
		this(_e.getMessage(), _errorCode);

		setStackTrace(_e.getStackTrace());
	}

	public BackupException(BackupErrorType _type)
	{
		this(_type.getErrorKey(), _type.getErrCode());
	}

	public BackupException(String _msg, int _errorCode)
	{
		super(_msg);

		setErrorCode(_errorCode);
		setMsgReturn(_msg);

		if (_msg != null)
		{
			Log.e("TPVLibrary - BackupException", "Message:" + _msg + " -- ErrorCode:" + _errorCode);
		}
	}

	// GETTERS & SETTERS

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getMsgReturn()
	{
		return returnMessage;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public void setMsgReturn(String msgReturn)
	{
		this.returnMessage = msgReturn;
	}
}
