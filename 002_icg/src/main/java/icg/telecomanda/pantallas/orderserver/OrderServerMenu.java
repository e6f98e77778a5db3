/*
 * Toolbar for the serve screen whose button ids are the ordinals of Command. The constructor adds
 * the four buttons, and the typed wrappers pass command.ordinal() down to Toolbar.
 * setOnCommandListener turns the int id coming back from Toolbar into a Command again.
 */
package icg.telecomanda.pantallas.orderserver;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

public class OrderServerMenu extends Toolbar
{
	/**
	 * The ordinals are the button ids, so reordering the constants changes which id each button
	 * and label call targets.
	 */
	public enum Command {CANCELAR, OCULTARSERVIDOS, NOIMPRIMIR, SERVIRTODOS}

	public OrderServerMenu()
	{
		addButton(Command.CANCELAR, R.drawable.botcancelar, Messages.messages.getString("Cancel"));
		addButton(Command.OCULTARSERVIDOS, R.drawable.botocultarservidos, Messages.messages.getString("OcultarServidos"));
		addButton(Command.NOIMPRIMIR, R.drawable.botnoprint, Messages.messages.getString("NoImprimir"));
		addButton(Command.SERVIRTODOS, R.drawable.botservirtodos, Messages.messages.getString("ServirTodos"));
	}

	public interface OnECommandListener{

		void onCommand(Object sender, Command command);
	}

	public void setOnCommandListener(final OnECommandListener listener) {

		super.setOnCommandListener(new OnCommandListener() {
			@Override
			public void onCommand(Object sender, int i) {
				// Command.values()[i] needs i to be an ordinal this class used as an id; any other
				// id throws ArrayIndexOutOfBoundsException.
				listener.onCommand(sender, Command.values() [i] );
			}
		});
	}
	
	public void addButton(Command command, int imageId, String label)
	{
		super.addButton(command.ordinal(), imageId, label);
	}
	
	public void addButton(Command command, int imageId, String label, HorizontalAlignment alignment)
	{
		super.addButton(command.ordinal(), imageId, label, alignment);

	}

	public void setButtonLabel(Command command, String label)
	{
		super.setButtonLabel(command.ordinal(), label);
	}
	
	public void setButtonIcon(Command command, int imageId)
	{
		super.setButtonIcon(command.ordinal(), imageId);
	}
}
