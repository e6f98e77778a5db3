/*
 * Carries a text field lineas and an enviadoACashDro flag, plus four public fields FO, Serie,
 * Numero and N that also have getters and setters. The constructor sets lineas to "" and the flag
 * to false.
 */
package icg.telecomanda.bussiness.entities;

public class InfoTotal extends BaseEntity
{
	private static final long serialVersionUID = 175444430076513274L;
	
	private String lineas;
	private boolean enviadoACashDro;

	/**
	 * These fields are public, so code can write them directly without the setters; they start at
	 * 0 or "".
	 */
	public int FO = 0;
    public String Serie = "";
    public int Numero = 0;
    public String N = "";

	public int getFO() {
		return FO;
	}

	public void setFO(int FO) {
		this.FO = FO;
	}

	public String getSerie() {
		return Serie;
	}

	public void setSerie(String serie) {
		Serie = serie;
	}

	public int getNumero() {
		return Numero;
	}

	public void setNumero(int numero) {
		Numero = numero;
	}

	public String getN() {
		return N;
	}

	public void setN(String N) {
		this.N = N;
	}


	public InfoTotal()
	{
		setLineas("");
		setEnviadoACashDro(false);
	}
//Propiedades----------------------------------------------------------------------------------------------------------------------------------------------------------
	public String getLineas()
	{
		return lineas;
	}
	public void setLineas(String lineas)
	{
		this.lineas = lineas;
	}
	/**
	 * Returns a boxed Boolean made from the primitive field, so it is never null.
	 */
	public Boolean getEnviadoACashDro()
	{
		return enviadoACashDro;
	}
	public void setEnviadoACashDro(boolean enviadoACashDro)
	{
		this.enviadoACashDro=enviadoACashDro;
	}
}
