/*
 * Common base for the app's screens built on RelativeGuiceActivity. It sets a light grey
 * background, adds a sliding message popup and leaves the placing of each screen's own views to
 * subclasses. applyLayout is final: it lays out the popup through the injected controller and then
 * calls the subclass's layout(). showPopupMessage dismisses any progress indicator and animates
 * the popup in. sendPlugin sends serialized data either to a browser URL or to an activity named
 * by an intent action. When no result will come back, it reports RESULT_OK through
 * onActivityResponse at once.
 */
package icg.telecomanda.guice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.inject.Inject;

import icg.common.android.guice.activity.RelativeGuiceActivity;
import icg.telecomanda.controls.MessagePopup;
import icg.telecomanda.controls.notifications.Progress;
import icg.telecomanda.layout.ITelecomandaLayoutController;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public abstract class TelecomandaActivity extends RelativeGuiceActivity 
{
	public final static int BACKGROUND_COLOR = 0xFFEFEFEF;
	private MessagePopup messagePopup;
	private Animation animation;

	@Inject
	private ITelecomandaLayoutController layoutController;
	
	/**
	 * Request codes for plugin calls; subclasses receive the replies for them in
	 * onActivityResponse.
	 */
	protected static final int REQUEST_PLUGIN_GUARDAR_DOC= 10001;
	protected static final int REQUEST_PLUGIN_ENTERTOTAL= 10002;
	protected static final int REQUEST_PLUGIN_GUARDAR_DOC_BEFORE_PRINT= 10003;
	protected static final int REQUEST_PLUGIN_ENTERTOTALAFTERAPPLYMIXMATCH= 10004;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setBackgroundColor(BACKGROUND_COLOR);

		messagePopup = new MessagePopup(this, null);
		addView(messagePopup);

		animation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
		// The popup listens to the slide animation, so it can react when the animation starts and
		// ends.
		animation.setAnimationListener(messagePopup);

		// The popup ends invisible after onCreate and is shown only through showPopupMessage.
		messagePopup.setVisibility(View.VISIBLE);
		messagePopup.setVisibility(View.INVISIBLE);
	}
	
	protected abstract void layout();
	
	@Override
	protected final void applyLayout()
	{
		super.applyLayout();
		
		// The popup is laid out before the subclass's views.
		layoutController.lay(messagePopup);
		
		layout();
	}
	
	public void showPopupMessage(String msg)
	{
		// A null message is ignored, and any progress indicator is left showing.
		if (msg != null)
		{
			Progress.dismiss();
			messagePopup.setMessage(msg);
			messagePopup.startAnimation(animation);
		}
	}
	
	protected void bringMessagePopupToFront()
	{
		messagePopup.bringToFront();
	}
	
	protected void sendPlugin(int requestCode, String pluginName,String cadenaSerializada)
	{
		if(pluginName.length()>4 && "http".equals(pluginName.substring(0, 4)))
		{
			openURL(pluginName);
			onActivityResponse(requestCode, Activity.RESULT_OK, null);
		}
		else
		{
			// Otherwise the plugin name is used as an implicit intent action, with the serialized
			// data in the "PLUGIN_DATA" extra.
			Intent i =new Intent(pluginName);
			i.putExtra ("PLUGIN_DATA", cadenaSerializada);
			
			if (isIntentSafe(i))
			{
				startActivityForResult(i,requestCode);
			}
			else
			{
				// When no installed activity handles the action, the caller still gets RESULT_OK
				// with null data, so its flow goes on as if the plugin had run.
				onActivityResponse(requestCode, Activity.RESULT_OK, null);
			}
		}
	}
	
	private boolean isIntentSafe(Intent activityIntent)
	{
        // Check if there is an app to receive this implicit intent
		return activityIntent.resolveActivity(getPackageManager()) != null;
    }
	
	private void openURL(String pluginName)
	{
		Intent intent = null;
		
		try
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pluginName));
			startActivity(intent);
		}
		catch (ActivityNotFoundException ex)
		{
			// Shown when no app can open the URL; sendPlugin still reports RESULT_OK afterwards.
			Toast.makeText(this, Messages.messages.getString("InstalacionNavegadorWeb"), Toast.LENGTH_LONG).show();
			ex.printStackTrace();
		}	
	}
}
