/*
 * Event object carrying one print text string fixed at construction. The one-argument constructor
 * sets an empty text rather than null.
 */
package eu.quamera.baxi.client;

import java.util.EventObject;

public class PrintTextEventArgs extends EventObject
{

	private static final long serialVersionUID = 6659780188691117512L;
	private String PrintText;
	
	public PrintTextEventArgs(Object source)
	{
		super(source);
		PrintText = "";
	}
	
	public PrintTextEventArgs(Object source, String text)
	{
		super(source);
		PrintText = text;
	}
	
	public String getPrintText()
	{
		return PrintText;
	}

}
