/*
 * Opens the format selection screen with a zoom-in animation, inflates the formatselection layout,
 * then finds the cancel toolbar and the format grid. layout() hands both views to the injected
 * layout controller, so they must be looked up before applyLayout runs; otherwise the controller
 * would receive null fields.
 */
package icg.telecomanda.pantallas.format;

import android.os.Bundle;
import android.widget.GridView;

import com.google.inject.Inject;

import icg.telecomanda.guice.TelecomandaActivity;
import icg.telecomanda.pantallas.format.controls.MainMenuFormatSelection;
import icg.telecomanda.pantallas.format.layout.IFormatSelectionLayoutController;
import icg.telecomanda1.R;

public class FormatActivity extends TelecomandaActivity
{
	private MainMenuFormatSelection menu;
	private GridView listaformatos;
	public static final String ITEM_INTENT_PARAMETER = "Item";

	@Inject
	private IFormatSelectionLayoutController layoutController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Plays the zoom-in animation for this screen while the previous screen stays in place.
		overridePendingTransition(R.anim.zoom_in, R.anim.stay);
		
		setContentView(R.layout.formatselection);
		
		this.menu = (MainMenuFormatSelection)findViewById(R.id.mainMenuFormatSelection);
		this.listaformatos = (GridView)findViewById(R.id.gridformatos);
		
		applyLayout();
	}
	
	@Override
	protected void layout()
	{
		this.layoutController.lay(this.menu);
		this.layoutController.lay(this.listaformatos);
	}
}
