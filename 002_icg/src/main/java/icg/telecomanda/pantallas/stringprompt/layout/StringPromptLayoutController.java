/*
 * Places the prompt's title and edit box at fixed offsets across the full container width, with
 * the edit box below the title and twice its height.
 */
package icg.telecomanda.pantallas.stringprompt.layout;

import android.widget.EditText;
import android.widget.TextView;

import icg.telecomanda.layout.TelecomandaLayoutController;

public class StringPromptLayoutController extends TelecomandaLayoutController implements IStringPromptLayoutController
{
	@Override
	public void layTitulo(TextView tv) 
	{
		layNormalized(tv, 10, 95, diContainerWidth(), 30);
	}
	
	@Override
	public void layEdicion(EditText edit) 
	{
		layNormalized(edit, 10, 145, diContainerWidth(), 60);
	}
}
