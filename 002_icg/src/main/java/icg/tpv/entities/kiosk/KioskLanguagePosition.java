/*
 * Wraps a language id as a drag-and-drop item that never reports itself as the top item.
 */
package icg.tpv.entities.kiosk;

import icg.tpv.entities.interfaces.IDragDropData;

public class KioskLanguagePosition implements IDragDropData
{
	public int languageId;
	
	public KioskLanguagePosition(int languageId)
	{
		this.languageId = languageId;
	}
	
	@Override
	public boolean isTopItem()
	{
		return false;
	}
}
