/*
 * Describes a currency: its pieces, its id, description, initials, decimal count, a default rate
 * with its flags, and an ISO code. Setters and chained withX methods change this instance in
 * place. getMask builds a number pattern from the decimal count and places the initials before or
 * after it, separated by one space.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class Currency extends BaseEntity
{
	private static final long serialVersionUID = -2289755240065316661L;
	/**
	 * Starts as an empty list, so getPieces returns no null unless setPieces is given null.
	 */
	private List<CurrencyPiece> piezas = new ArrayList<CurrencyPiece>();
	private int currencyId = 0;
	private String description = "";
	private String initials = "";
	private int decimals = 0; 
	private boolean beforeInitials = false;
	private boolean main = false;
	private boolean applyCotDef = false;
	private float cotDef = 0;
	private boolean numerador = false;
	/**
	 * The only non-empty default; an instance that is never configured reports "EUR".
	 */
	private String codISO = "EUR";

	public List<CurrencyPiece> getPieces()
	{
		return this.piezas;
	}

	public void setPieces(List<CurrencyPiece> piezas)
	{
		this.piezas = piezas;
	}
	
	public Currency withPieces(List<CurrencyPiece> piezas)
	{
		this.piezas = piezas;
		return this;
	}

	public void setCurrencyId(int currencyId)
	{
		this.currencyId = currencyId;
	}

	public int getCurrencyId()
	{
		return this.currencyId;
	}
	
	public Currency withCurrencyId(int currencyId)
	{
		this.currencyId = currencyId;
		return this;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return this.description;
	}
	
	public Currency withDescription(String description)
	{
		this.description = description;
		return this;
	}

	public void setInitials(String initials)
	{
		this.initials = initials;
	}

	public String getInitials()
	{
		return this.initials;
	}

	public Currency withInitials(String initials)
	{
		this.initials = initials;
		return this;
	}

	public void setDecimals(int decimals)
	{
		this.decimals = decimals;
	}

	public int getDecimals()
	{
		return this.decimals;
	}

	public Currency withDecimals(int decimals)
	{
		this.decimals = decimals;
		return this;
	}

	public void setBeforeInitials(boolean beforeInitials)
	{
		this.beforeInitials = beforeInitials;
	}

	public boolean isBeforeInitials()
	{
		return this.beforeInitials;
	}
	
	public Currency withBeforeInitials(boolean beforeInitials)
	{
		this.beforeInitials = beforeInitials;
		return this;
	}

	public void setMain(boolean main)
	{
		this.main = main;
	}

	public boolean isMain()
	{
		return this.main;
	}
	
	public Currency withMain(boolean main)
	{
		this.main = main;
		return this;
	}

	public void setApplyCotDef(boolean applyCotDef)
	{
		this.applyCotDef = applyCotDef;
	}

	public boolean getApplyCotDef()
	{
		return this.applyCotDef;
	}

	public Currency withApplyCotDef(boolean applyCotDef)
	{
		this.applyCotDef = applyCotDef;
		return this;
	}

	public void setCotDef(float cotDef)
	{
		this.cotDef = cotDef;
	}

	public float getCotDef()
	{
		return this.cotDef;
	}

	public Currency withCotDef(float cotDef)
	{
		this.cotDef = cotDef;
		return this;
	}

	public void setNumerador(boolean numerator)
	{
		this.numerador = numerator;
	}

	public boolean getNumerador()
	{
		return numerador;
	}

	public Currency withNumerador(boolean numerator)
	{
		this.numerador = numerator;
		return this;
	}

	public void setCodISO(String codISO)
	{
		this.codISO = codISO;
	}

	public String getCodISO()
	{
		return this.codISO;
	}
	
	public Currency withCodISO(String codISO)
	{
		this.codISO = codISO;
		return this;
	}

	/**
	 * With 2 decimals and initials "EUR", the result is "#,##0.00 EUR" by default, or "EUR
	 * #,##0.00" when beforeInitials is true. Empty initials still leave the separating space.
	 */
	public String getMask()
	{
		String mask = getMaskWithoutInitials();
		
		if (isBeforeInitials())
			mask = getInitials() + " " + mask;
		else
			mask = mask + " " + getInitials();
		return mask;
	}

	/**
	 * Appends one zero per decimal after a point. For example, 3 decimals gives "#,##0.000", while
	 * 0 or a negative count returns "#,##0" with no point.
	 */
	public String getMaskWithoutInitials()
	{
		String mask = "#,##0";
		if (getDecimals() > 0)
		{
			mask = mask + ".";
			for (int i = 1; i <= getDecimals(); i++)
				mask = mask + "0";
		}
		return mask;
	}

	/**
	 * Covers only the id, description and initials, and ignores the decimals, the rate and the ISO
	 * code.
	 */
	@Override
	public String toString()
	{
		return "CODMONEDA=" + this.currencyId + "  DESCRIPCION=" + this.description + "  INITIALS=" + this.getInitials();
	}
}
