/*
 * Sizes a popup from the line counts of a title and message field, centers it vertically in the
 * container, and places the title, message and two buttons inside it through layNormalized.
 * setPopupHeight must run before any lay method or getPopupBox, because they all read the static
 * values it sets, and POPOP_BOX is null until then.
 */
package icg.telecomanda.pantallas.simpleprompt.layout;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class SimplePromptLayoutController extends TelecomandaLayoutController{
	private static int HEIGHT;
	private static Rect POPOP_BOX;
	private static int BUTTONS_LINE;
	private static int TOP;
	private static int WIDTH_BUTTON;

	private static int HEIGHT_TITLE;
	private static int HEIGHT_MESSSAGE;
	
	public void setPopupHeight(EditText edTitle, EditText edMessage, boolean isTextSizeLarge){				
		HEIGHT_TITLE = getHeightText(edTitle, false)+2;
		HEIGHT_MESSSAGE = getHeightText(edMessage, true)+15;
		
		// For a one-line title and a two-line message: the title is 1*18+2=20, the message is
		// (2+1)*18+15=69, so HEIGHT=20+69+80=169.
		HEIGHT = HEIGHT_TITLE + HEIGHT_MESSSAGE + 80;		
		    
    	TOP = diContainerHeight()/2 - HEIGHT/2;
    	
    	if (isTextSizeLarge)
    		WIDTH_BUTTON = 170;
    	else
    		WIDTH_BUTTON = 110;  
    	
       	POPOP_BOX = new Rect(10,TOP,470,TOP+HEIGHT);
       	
       	BUTTONS_LINE = POPOP_BOX.bottom - 45;
	}
	
	private int getHeightText(EditText editText, boolean addLine)
	{
		int numLines;
		
		numLines = editText.getLineCount();
		
		if (addLine)
			numLines++;
		
		return (numLines*18);
	}
	
	public void layAceptar(TextView button)
	{
		layNormalized(button, POPOP_BOX.right - 40 - WIDTH_BUTTON, BUTTONS_LINE, WIDTH_BUTTON, 30);					
	}
	
	public void layCancelar(TextView button)
	{
		// Ends 5 units left of the accept button, which itself ends 40 short of the box's right
		// edge; this button is always 110 wide.
		layNormalized(button, POPOP_BOX.right - 40 - 110 - 5 - WIDTH_BUTTON, BUTTONS_LINE, 110, 30);			
	}
	
	public void layTitle(TextView tvTitle)
	{
        layNormalized(tvTitle, POPOP_BOX.left + 40, POPOP_BOX.top + 20, POPOP_BOX.width()-80, HEIGHT_TITLE);	
	}
	
	public void layMessage(EditText edMessage)
	{ 
        layNormalized(edMessage, POPOP_BOX.left + 40, POPOP_BOX.top + 22 + HEIGHT_TITLE, POPOP_BOX.width()-80, HEIGHT_MESSSAGE);      
	}
	
	public Rect getPopupBox()
	{
		return POPOP_BOX;
	}
}
