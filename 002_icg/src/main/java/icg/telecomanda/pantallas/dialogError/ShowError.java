/*
 * Shows modal error and warning dialogs from static methods. All dialogs share one builder field
 * and one listener. A null or empty text shows nothing and never fires the listener. Pressing OK
 * clears the builder and then calls the listener, if one is set.
 */
package icg.telecomanda.pantallas.dialogError;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.messages.Messages;

public class ShowError {
	
	private static AlertDialog.Builder dg;
	/**
	 * One listener serves every dialog, so a caller that wants no callback must set it to null
	 * before showing.
	 */
	private static OnShowErrorListener listener;

	public static void setOnShowErrorListener(OnShowErrorListener listener)
	{
		ShowError.listener = listener;
	}
	
	public static void ShowMsgError(Context Context,String errormsg){
		if (errormsg != null && !errormsg.equalsIgnoreCase("")) {
			dg = new AlertDialog.Builder(Context, AlertDialog.THEME_HOLO_DARK);
			dg.setTitle(Messages.messages.getString("Error"));
			dg.setMessage(errormsg);
			dg.setCancelable(false);
			dg.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dg = null;
					if(listener != null)
						listener.OnShowErrorClosed();
			    }});
			dg.show(); 
		}
	}
	
	public static void ShowMsgWarning(Context Context, String Title, String Message){
		if (Message != null && !Message.equalsIgnoreCase("")) {
			dg = new AlertDialog.Builder(Context, AlertDialog.THEME_HOLO_DARK);
			dg.setTitle(Title);
			dg.setMessage(Message);
			dg.setCancelable(false);
			dg.setPositiveButton(Messages.messages.getString("OK"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Only warnings also close any open progress notice when OK is pressed.
					Progress.dismiss();
					dg = null;
					if(listener != null)
						listener.OnShowErrorClosed();
			    }});
			dg.show();
		}
	}

}
