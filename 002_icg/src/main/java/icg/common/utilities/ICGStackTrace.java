/*
 * Renders each stack frame as file, class, method and line number on separate CRLF-prefixed lines,
 * with a blank line after each frame; an empty array gives "".
 */
package icg.common.utilities;

public class ICGStackTrace 
{
	public static String stackTraceToString(StackTraceElement[] stackTraceArray)
	{
		String stackTraceString = "";
		
		for(StackTraceElement stackTrace : stackTraceArray)
		{
			stackTraceString += "\r\n  FileName :" + stackTrace.getFileName();
			stackTraceString += "\r\n  ClassName :" + stackTrace.getClassName();
			stackTraceString += "\r\n  MethodName :" + stackTrace.getMethodName();
			stackTraceString += "\r\n  LineNumber :" + stackTrace.getLineNumber();
			stackTraceString += "\r\n";
		}
		
		return stackTraceString;
	}
}
