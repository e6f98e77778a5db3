/*
 * Shows a modal text-entry screen with a title and a single-line edit box, and returns to the
 * caller when its menu sends a command or Back is pressed. A caller opens it for a result through
 * navigate. onCreate builds the views, connects the menu to onCommand and positions everything
 * through the injected layout controller.
 */
package icg.telecomanda.pantallas.stringprompt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.common.android.controls.common.OnCommandListener;
import icg.common.guice.InjectorAccess;
import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.stringprompt.layout.IStringPromptLayoutController;
import icg.telecomanda1.R;

public class StringPrompt extends TelecomandaActivity implements OnCommandListener
{
	private MainMenuStringPrompt menu;
	private TextView lTitulo;
	private EditText eEdicion;

	@Inject
	private IStringPromptLayoutController layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Injection has to run before layout() below, because layout() calls the injected layout
		// controller.
		InjectorAccess.inject(this);

		overridePendingTransition(R.anim.lock, R.anim.stay);

		CreateContent();
		// The title comes from the "TITULO" extra, which navigate always puts on the intent.
		lTitulo.setText(getIntent().getExtras().getString("TITULO"));
		RegisterEvents();

		layout();

		// Keeps the soft keyboard shown so the user can type as soon as the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void CreateContent()
	{
		addView(menu = new MainMenuStringPrompt());
		addView(lTitulo = new TextView(this, null));
		lTitulo.setTextColor(Color.BLACK);
		lTitulo.setTextSize(18);
		addView(eEdicion = new EditText(this, null));
		eEdicion.setTextColor(Color.BLACK);
		eEdicion.setSingleLine(true);
	}

	private void RegisterEvents() 
	{
		menu.setOnCommandListener(this);
	}

	@Override
	protected void layout() 
	{
		layout.lay(menu);
		layout.layTitulo(lTitulo);
		layout.layEdicion(eEdicion);
	}

	@Override
	public void onCommand(Object sender, int idCommand) 
	{
		// Command 1 returns RESULT_OK with no data. Command 2 returns RESULT_CANCELED with the
		// edited text under "VALUE". Both play the closing transition after finish.
		if (idCommand == 1)
		{
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
		else if (idCommand == 2)
		{
			Intent data = new Intent();
			data.putExtra("VALUE", eEdicion.getText().toString());
			setResult(RESULT_CANCELED, data);
			finish();
			overridePendingTransition(R.anim.stay, R.anim.unlock);
		}
	}
	
	public static void navigate(Activity activity, int requestCode, String title)
	{
		Intent intent = new Intent(activity, StringPrompt.class);
		intent.putExtra("TITULO", title);
		
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed and handled as command 1, so the typed text is not returned.
			onCommand(null, 1);
			return true;
		}
		return(super.onKeyDown(keyCode, event));
	}
}
