/*
 * Full-screen popup that collects one line of text. The caption extra labels the background, Enter
 * returns the text with RESULT_OK, and menu item 1 returns it with RESULT_CANCELED. Both paths go
 * through close, which always puts the current text in the value extra.
 */
package icg.telecomanda.pantallas.keyboardInput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import icg.telecomanda.controls.MainMenu;
import icg.telecomanda.controls.OnMenuSelectedListener;
import icg.telecomanda1.R;

public class keyboardInputActivity  extends Activity implements OnKeyListener, OnMenuSelectedListener
{
	private MainMenu mainMenu;	
	private EditText textInput;
	private KeyboardInputBackground background; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);

		setContentView(R.layout.keyboardinput); 

		LayoutHelperKeyboardInput layoutHelper = new LayoutHelperKeyboardInput(this);

		background = (KeyboardInputBackground)this.findViewById(R.id.background);
		layoutHelper.setBackground(background);

		textInput = (EditText)findViewById(R.id.textInput);
		InputMethodManager inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    // This asks for the soft keyboard to open on the text field without forcing it.
    inputManager.showSoftInput(textInput,InputMethodManager.SHOW_IMPLICIT);
    layoutHelper.setTextInput(textInput);  
    textInput.setOnKeyListener(this);
   
		// creamos el toolbar
		mainMenu = (MainMenu)findViewById(R.id.mainMenu);
    layoutHelper.setMainMenu(mainMenu); 
		mainMenu.setOnMenuSelectedListener(this);
		
		Bundle extras = getIntent().getExtras(); 
		// navigate sets no extras, so a screen started that way gets null here, keeps a null
		// caption and draws only the background.
		if(extras !=null)
		{
			String caption = extras.getString("caption");
	    background.setCaption(caption);
		}
	}

 	@Override
	public void onMenuSelected(Object sender, int id)
	{ 
		if(id == 1) 
		{
			close(RESULT_CANCELED);
		}
	}

	@Override 
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{ 
		 // Only ACTION_DOWN is matched, so each Enter press closes the screen once and is not
		 // acted on again at key up.
		 if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
         {
        	 close(RESULT_OK);
        	 return true;
         }
         return false;
	}
	
	void close(int result)
	{
		Intent intent = new Intent();
		intent.putExtra("value", textInput.getText().toString());
    setResult(result, intent);
    finish();
    // The zoom-out exit is applied right after finish so it replaces the default closing
    // animation.
    overridePendingTransition(R.anim.stay, R.anim.zoom_out);
	}

	public static void navigate(Activity parent,int requestCode)
	{
		parent.startActivityForResult(new Intent(parent,keyboardInputActivity.class), requestCode);		
	}

}
