/*
 * Title bar for the tables screen. It normally shows the current room name, optionally followed by
 * the shift. While a table operation is in progress it shows an instruction instead. Text and
 * colours are recomputed from the injected TableSwitch state on every call, so the setters only
 * store their values and invalidate to trigger a redraw. In the NONE state the bar is light grey
 * with black text; in any other state it is black with white text.
 */
package icg.telecomanda.pantallas.tables;

import android.graphics.Color;

import com.google.inject.Inject;

import icg.telecomanda.controls.titlepanel.TitlePanel;
import icg.telecomanda.messages.Messages;
import icg.telecomanda.pantallas.tables.tableswitch.ETableSwitchState;
import icg.telecomanda.pantallas.tables.tableswitch.TableSwitch;

public class NombreSalaPanel extends TitlePanel
{
	@Inject
	private TableSwitch tableSwitch;
	
	/**
	 * Both fields start empty so getText can concatenate them before either setter has been
	 * called.
	 */
	private String NombreSala = "";
	private String DescTurno = "";

	public void setNombreSala(String sNombreSala) 
	{
		this.NombreSala = sNombreSala;
		invalidate();
	}

	public void setDescTurno(String descTurno) 
	{
		this.DescTurno = descTurno;
		invalidate();
	}

	@Override
	public String getText() 
	{
		String sNombre = NombreSala;
		// For example, room "Room A" with shift "2" gives "Room A - Turno : 2", using the
		// localized Turno label; an empty shift leaves just the room name.
		if (!DescTurno.equalsIgnoreCase(""))
			sNombre += " - " + Messages.messages.getString("Turno") + " : " + DescTurno;
		

		// An operation state replaces room and shift entirely. FIRST and FIRST_JOIN ask for a
		// source table, the SECCOND states ask for a target, and the split, total, subtotal,
		// order, serve and note states all show the SelectSplit message. Any other non-NONE state
		// keeps the room text.
		if (tableSwitch.getState() == ETableSwitchState.FIRST ||tableSwitch.getState() == ETableSwitchState.FIRST_JOIN)
			sNombre = Messages.messages.getString("SelectSource");

		else if (tableSwitch.getState() == ETableSwitchState.SECCOND || tableSwitch.getState() == ETableSwitchState.SECCOND_JOIN)
			sNombre = Messages.messages.getString("SelectTarget");				

		else if (tableSwitch.getState() == ETableSwitchState.SPLIT || tableSwitch.getState() == ETableSwitchState.SPLIT_TABLES)
			sNombre = Messages.messages.getString("SelectSplit");

		else if (tableSwitch.getState() == ETableSwitchState.TOTAL)
			sNombre = Messages.messages.getString("SelectSplit");		
		
		else if (tableSwitch.getState() == ETableSwitchState.SUBTOTAL)
			sNombre = Messages.messages.getString("SelectSplit");
		
		else if (tableSwitch.getState() == ETableSwitchState.MARCHARORDEN)
			sNombre = Messages.messages.getString("SelectSplit");
		
		else if (tableSwitch.getState() == ETableSwitchState.SERVERNOPRINTING)
			sNombre = Messages.messages.getString("SelectSplit");
		
		else if (tableSwitch.getState() == ETableSwitchState.SERVERPRINTING)
			sNombre = Messages.messages.getString("SelectSplit");

		else if (tableSwitch.getState() == ETableSwitchState.NOTE)
			sNombre = Messages.messages.getString("SelectSplit");

		return sNombre;
	}

	@Override
	public int getBackgroundColor() 
	{
		if (tableSwitch.getState() == ETableSwitchState.NONE)
			return Color.rgb(239, 239, 239);
		else
			return Color.BLACK;
	}

	@Override
	public int getTextColor() 
	{
		if (tableSwitch.getState() == ETableSwitchState.NONE)
			return Color.BLACK;
		else
			return Color.WHITE;
	}	
}
