/*
 * Represents a product format as an item the shared item accessor can show: an id, a description,
 * an Amount price, an optional image and cocktail settings. Most accessor overrides return fixed
 * answers, getId forwards to formatId, and hasPrice derives from the price. Clone copies state
 * into an instance the caller supplies.
 */
package icg.telecomanda.bussiness.entities;

import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.entities.tools.Amount;

/**
 * Identifica un tipo de produto (Solo una Cerveza, Doble, Queimada, ...)
 *
 */
public class Format extends AItemAccessor {

	private static final long serialVersionUID = -900106654457550435L;
	private int formatId = 0;
	private String description = "";
	/**
	 * Starts at zero rather than null, though setPrice and Clone can leave it null.
	 */
	private Amount price = new Amount(0);
	
	private byte[] image = null;
	private boolean cocktail = false;
	private int cocktailFavoriteId = -1;
	
	/**
	 * Stored and cloned as a separate flag; hasPrice does not read it.
	 */
	private boolean precioNull = false;

	public Format() {}

	//FormatId
	public void setFormatId(int formatId) { this.formatId = formatId; }
	public int getFormatId() {return formatId;}
	public Format withFormatId(int formatId) { this.formatId = formatId; return this;	}

	//Description
	public void setDescription(String description) { this.description = description;}
	@Override
	public String getDescription() {return description;}
	public Format withDescription(String description) { this.description = description;	return this;}

	//Price
	public void setPrice(Amount price) { this.price = price;}
	public Amount getPrice() {return price;}
	public Format withPrice(Amount price) { this.price = price;	return this;}

	//Image
	public void setImage(byte[] image) { this.image = image;}
	@Override
	public byte[] getImage() {return image;}
	public Format withImage(byte[] image) { this.image = image;	return this;}

	//Cocktail
	public void setCocktail(boolean cocktail) { this.cocktail = cocktail;}
	public boolean isCocktail() {return cocktail;}
	public Format withCocktail(boolean cocktail) { this.cocktail = cocktail; return this;}

	//CocktailFavoriteId
	public void setCocktailFavoriteId(int cocktailFavoriteId) { this.cocktailFavoriteId = cocktailFavoriteId; }
	public int getCocktailFavoriteId() {return cocktailFavoriteId;}
	public Format withCocktailFavoriteId(int cocktailFavoriteId) { this.cocktailFavoriteId = cocktailFavoriteId;	return this;}

	//PrecioNull
	public void setPrecioNull(boolean precioNull) { this.precioNull = precioNull; }
	public boolean isPrecioNull() {return precioNull;}
	public Format withPrecioNull(boolean precioNull) { this.precioNull = precioNull; return this;}
	
	// ItemAccessor
	@Override
	public int getId() {
		return this.getFormatId();
	}

	@Override
	public int getBackgroundColor() {
		// Always 0, because Format has no colour field of its own.
		return 0;
	}

	@Override
	public String getPriceString() {
		return price.toString();
	}

	@Override
	public boolean isComment() {
		return false;
	}

	@Override
	public boolean isFormat() {
		return true;
	}

	@Override
	public boolean isNoDisponible() {
		return false;
	}

	@Override
	public boolean isSelected() {
		return false;
	}
	@Override
	public boolean hasPrice() {
		// Treats magnitudes below 0.0001 as no price, and uses abs() so that negatives count too.
		// -2.50 gives true, 0.00005 gives false, and a null price gives false.
		return getPrice() != null && getPrice().abs().compareTo(new Amount(0.0001)) >= 0;
	}
	
	/**
	 * Writes into the supplied object, which must not be null. The price gets a new Amount built
	 * from its BigDecimal and currency, so the two formats never share one Amount instance. The
	 * image array is shared by reference.
	 */
	public void Clone(Format formatClone){
		formatClone.formatId = formatId;
		formatClone.cocktailFavoriteId = cocktailFavoriteId;
		formatClone.description = description;
		formatClone.cocktail = cocktail;
		if (price != null) 
			formatClone.price = new Amount(getPrice().toBigDecimal(), getPrice().getCurrency());
		else
			formatClone.price = null;
		formatClone.image = image;
		formatClone.precioNull = precioNull;
	}
}
