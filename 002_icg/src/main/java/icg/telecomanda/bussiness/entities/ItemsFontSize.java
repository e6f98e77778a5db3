/*
 * Holds two font-size settings, with field defaults of 12 for articulosYModificadores_FontSize and
 * 14 for seccionesYFavoritos_FontSize. The setters accept any int, with no range check, and this
 * class gives no unit.
 */
package icg.telecomanda.bussiness.entities;

public class ItemsFontSize extends BaseEntity
{
	private static final long serialVersionUID = -1750330279888334931L;
	
	private int articulosYModificadores_FontSize = 12;
	private int seccionesYFavoritos_FontSize = 14;

	//propiedades--------------------------------------------------------------------------------------------------
	public int getArticulosYModificadores_FontSize() {
		return articulosYModificadores_FontSize;
	}
	public void setArticulosYModificadores_FontSize(int articulosYModificadores_FontSize) {
		this.articulosYModificadores_FontSize = articulosYModificadores_FontSize;
	}
	public int getSeccionesYFavoritos_FontSize() {
		return seccionesYFavoritos_FontSize;
	}
	public void setSeccionesYFavoritos_FontSize(int seccionesYFavoritos_FontSize) {
		this.seccionesYFavoritos_FontSize = seccionesYFavoritos_FontSize;
	}
}
