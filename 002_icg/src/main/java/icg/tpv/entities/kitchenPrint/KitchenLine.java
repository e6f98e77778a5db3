/*
 * One kitchen print line: a product with units, kitchen order, optional menu name, modifier lines
 * and ten on/off situation flags. The flags are stored as a boolean array and exchanged as a
 * ten-character string of '1' and '0', and isSameLine uses that string plus the modifiers to
 * decide whether two lines can be merged.
 */
package icg.tpv.entities.kitchenPrint;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.utilities.DoubleUtils;

import java.util.Arrays;
import java.util.List;

public class KitchenLine
{
	public int kitchenLineId;
	
	public int kitchenDocumentId;
	
	public double units;
	
	public int kitchenOrder;
	
	public String kitchenOrderName;
	
	public int productId;

	public int productSizeId;
	
	public String name;
	
	public boolean isMenuProduct;

	private String menuName;
	
	private DocumentLines modifiers;
	
	private static final int SITUATIONS_NUMBER = 10;
	private boolean situations[]; 
	
	public String getMenuName()
	{
		if (menuName == null) 
			return "";
		else
			return menuName;
	}
	
	public void setMenuName(String name)
	{
		menuName = name;
	}
	
	
	public KitchenLine()
	{
		kitchenLineId = -1;
		kitchenDocumentId = -1;
		name = null;
		isMenuProduct = false;
		menuName = null;
	}	
	
	public DocumentLines getModifiers()
	{
		if (modifiers == null)
			modifiers = new DocumentLines();
		
		return modifiers;
	}
	
	public void setModifiers(DocumentLines modifiers)
	{
		this.modifiers = modifiers;
	}
	
	/**
	 * Allocated lazily with all ten flags false, so every reader sees a full-length array.
	 */
	public boolean[] getSituations()
	{
		if (situations == null)
		{
			situations = new boolean[SITUATIONS_NUMBER];
			Arrays.fill(situations, false);
		}
		
		return situations;
	}
	
	/**
	 * Reads the first ten characters, '1' giving true and anything else false; for example
	 * "1000000001" sets flags 0 and 9. Shorter or null input is ignored and the old flags stay.
	 * The loop calls getSituations so the array exists before this.situations is written.
	 */
	public void setSituations(String situations)
	{
		if (situations != null && situations.length() >= SITUATIONS_NUMBER)
		{
			for (int index = 0; index < getSituations().length; index++)
			{
				this.situations[index] = (situations.charAt(index) == '1');
			}
		}
	}
	
	public String getSituationsStr()
	{
		StringBuilder str = new StringBuilder();
		
		for (int index = 0; index < getSituations().length; index++)
		{
			str.append(getSituations()[index]? "1" : "0");
		}
		
		return str.toString();
	}
	
	public boolean hasSituations()
	{
		for (int index = 0; index < getSituations().length; index++)
		{
			if (getSituations()[index])
				return true;
		}
		
		return false;
	}
	
	/**
	 * Situation numbers are 1-based: 1 checks flag 0 and 10 checks flag 9; 0 or 11 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public boolean hasSituations(List<Integer> situations)
	{
		for (int situation : situations)
		{
			if (getSituations()[situation - 1])
				return true;
		}		
		
		return false;
	}
	
	//if this line is the same as other line so they can be combined
	public boolean isSameLine(KitchenLine otherLine)
	{
		// Units, name and productId are not compared, so lines that differ only in quantity count
		// as the same.
		return (otherLine.productSizeId == productSizeId) && (otherLine.isMenuProduct == isMenuProduct)
		    && (otherLine.kitchenOrder == kitchenOrder) 
			&& otherLine.getSituationsStr().equals(this.getSituationsStr())
			&& hasSameModifiers(otherLine.getModifiers());
	}
	
	//if this line has the same modifiers as other line
	public boolean hasSameModifiers(DocumentLines otherLineModifiers)
	{
		
		if (getModifiers().size() != otherLineModifiers.size())
			return false;
		
		for (int i = 0; i < getModifiers().size(); i++)
		{
			DocumentLine modifier = getModifiers().get(i);
			DocumentLine otherModifier = otherLineModifiers.get(i);
			
			// Modifiers must match position by position in the same order; a modifier with
			// productSizeId 0 never matches, even against an identical one.
			boolean sameParams = (modifier.productSizeId != 0) && (modifier.productSizeId == otherModifier.productSizeId)
							  && (modifier.portionId == otherModifier.portionId)
							  && (DoubleUtils.equals(modifier.getUnits(), otherModifier.getUnits()))
							  && (modifier.hasSameModifiers(otherModifier.getModifiers()));
						
			if (!sameParams)
				return false;
		}
		
		return true;
	}
	
	@Override
	public String toString()
	{
		return "\nname: " + name 
				+ " isMenuProduct: " + isMenuProduct
				+ " units: " + units
				+ " situations: " + getSituationsStr();
	}

}
