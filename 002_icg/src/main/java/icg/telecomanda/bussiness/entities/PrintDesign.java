/*
 * Describes a print design: a description, group and design ids, the IvaInc flag, a document type
 * code, and selection and default flags, each exposed through a plain getter and setter.
 */
package icg.telecomanda.bussiness.entities;

public class PrintDesign extends BaseEntity{

	private static final long serialVersionUID = -5877090325643591475L;

	private String Descripcion;
	private int IdGrupo;
	private int IdDisseny;
	private boolean IvaInc;
	private int TipoDocumento;
	private boolean Selected;
	private boolean EsDefecto;

	/**
	 * Sets both ids to -1 and the other fields to empty, false or 0. EsDefecto is not set here, so
	 * it keeps Java's default of false.
	 */
	public PrintDesign()
	{
		setIdGrupo(-1);
		setIdDisseny(-1);
		setDescripcion("");
		setIvaInc(false);
		setTipoDocumento(0);
		setSelected(false);
	}

	/**
	 * Sets only the description and the group. IdDisseny therefore keeps Java's default 0 rather
	 * than the -1 that the no-argument constructor uses, and Descripcion follows ds, including
	 * null.
	 */
	public PrintDesign(int i, String ds, int g)
	{
		setDescripcion(ds);
		setIdGrupo(g);
	}

	public String getDescripcion()
	{
        return Descripcion;
	}

	public void setDescripcion(String value){
		Descripcion = value;
	}

	public int getIdGrupo(){
		return IdGrupo;
	}

	public void setIdGrupo(int value){
		IdGrupo = value;
	}

	public int getIdDisseny(){
		return IdDisseny;
	}

	public void setIdDisseny(int value){
		IdDisseny = value;
	}

	public boolean isIvaInc(){
		return IvaInc;
	}

	public void setIvaInc(boolean value){
		IvaInc = value;
	}

	public int getTipoDocumento(){
		return TipoDocumento;
	}

	public void setTipoDocumento(int value){
		TipoDocumento = value;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}

	/**
	 * Reads EsDefecto and pairs with setEsDefecto; there is no setter named setDefecto.
	 */
	public boolean isDefecto() {
		return EsDefecto;
	}

	public void setEsDefecto(boolean esDefecto) {
		EsDefecto = esDefecto;
	}
}
