/*
 * Holds the settings of one modifier group, such as selection limits, ordering and flags, plus the
 * list of product positions that are free. Each field has a plain setter, a getter and, for most,
 * a with-variant that sets the value and returns this so calls can be chained. The free-product
 * list can be supplied directly or derived from an integer bit mask. Decoding the mask depends on
 * maximum being set first.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class Modifier extends BaseEntity 
{
	private static final long serialVersionUID = 591855346415392806L;

	private int ModifierId;
	private String description;
	private boolean splitable;
	private int position;
	private boolean multiselection;
	private int minimum;
	private int maximum;
	private boolean automatic;
	private int order;
	
	/**
	 * Starts as an empty list; the mask overload appends to it, while the List setters replace it
	 * with the caller's list object.
	 */
	private List<Integer> freeProducts = new ArrayList<Integer>();
	
	private boolean expensivePortion;
	private boolean defaultModif;
	private boolean optionalOrder;
	
	/**
	 * Width that the mask's binary text is left-padded to before its positions are read.
	 */
	int MAXIMUM_LIMIT = 25;
	
	public Modifier()
	{
		ModifierId = -1;
		description = "";
		splitable = false;
		position = 0;

		multiselection = false;
		minimum = 0;
		maximum = 0;
		automatic = false;
		order = -1;

		expensivePortion = false;
		defaultModif = false;

		optionalOrder = false;
	}

	public void setModifierId(int id)
	{
		this.ModifierId = id;
	}

	public int getModifierId()
	{
		return ModifierId;
	}

	/**
	 * Same assignment as setModifierId but returns this, so settings can be chained in one
	 * expression; the other with-methods follow the same pattern.
	 */
	public Modifier withModifierId(int id)
	{
		this.ModifierId = id;
		return this;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getDescription()
	{
		return description;
	}

	public Modifier withDescription(String description)
	{
		this.description = description;
		return this;
	}

	public void setSplitable(boolean splitable)
	{
		this.splitable = splitable;
	}

	public boolean isSplitable()
	{
		return splitable;
	}

	public Modifier withSplitable(boolean splitable)
	{
		this.splitable = splitable;
		return this;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getPosition()
	{
		return position;
	}

	public Modifier withPosition(int position)
	{
		this.position = position;
		return this;
	}
	
	public void setMultiselection(boolean multiselection)
	{
		this.multiselection = multiselection;
	}

	public boolean isMultiselection()
	{
		return multiselection;
	}

	public Modifier withMultiselection(boolean multiselection)
	{
		this.multiselection = multiselection;
		return this;
	}
	
	public void setMinimum(int minimum)
	{
		this.minimum = minimum;
	}

	public int getMinimum()
	{
		return minimum;
	}

	public Modifier withMinimum(int minimum)
	{
		this.minimum = minimum;
		return this;
	}
	
	public void setMaximum(int maximum)
	{
		this.maximum = maximum;
	}

	public int getMaximum()
	{
		return maximum;
	}

	public Modifier withMaximum(int maximum)
	{
		this.maximum = maximum;
		return this;
	}

	public void setAutomatic(boolean automatic)
	{
		this.automatic = automatic;
	}

	public boolean isAutomatic()
	{
		return automatic;
	}

	public Modifier withAutomatic(boolean automatic)
	{
		this.automatic = automatic;
		return this;
	}
	
	public void setOrder(int order)
	{
		this.order = order;
	}

	public int getOrder()
	{
		return order;
	}

	public Modifier withOrder(int order)
	{
		this.order = order;
		return this;
	}
	
	public void setFreeProducts(List<Integer> freeProducts)
	{
		this.freeProducts = freeProducts;
	}

	public List<Integer> getFreeProducts()
	{
		return freeProducts;
	}

	public Modifier withFreeProducts(List<Integer> freeProducts)
	{
		this.freeProducts = freeProducts;
		return this;
	}
	
	/**
	 * Reads the mask as 25 binary digits, most significant first, and appends position i for each
	 * i from 1 to getMaximum() whose digit i is 1. Example: mask 16777217 (binary 1, then 23
	 * zeros, then 1) with maximum 25 adds 1 and 25; with maximum 3 it adds only 1, and with
	 * maximum 0 it adds nothing. Positions are added without clearing the list, so a second call
	 * repeats entries. A mask that needs more than 25 digits, such as a negative one, is not
	 * padded and its digits shift.
	 */
	public void setFreeProducts(int freeProductsMask)
	{
		int i, maximum, j;
		String binary = Integer.toBinaryString(freeProductsMask);

		maximum = getMaximum();

		//Agrego ceros hasta tener un binario de tamaño 25
		while (binary.length() < MAXIMUM_LIMIT)
		{
			binary = '0' + binary;
		}

		for(i = 1; i <= maximum; i++)
		{
			//i es 1 based mientras que j es 0 based
			j = i - 1;

			//Si el producto está seleccionado en la máscara, lo agrego
			if (j < binary.length() && binary.substring(j, i).equalsIgnoreCase("1")) 
			{
				freeProducts.add(i);
			}
		}
	}

	public void setExpensivePortion(boolean expensivePortion)
	{
		this.expensivePortion = expensivePortion;
	}

	public boolean isExpensivePortion()
	{
		return expensivePortion;
	}

	public Modifier withExpensivePortion(boolean expensivePortion)
	{
		this.expensivePortion = expensivePortion;
		return this;
	}

	public void setDefaultModif(boolean defaultModif)
	{
		this.defaultModif = defaultModif;
	}

	public boolean isDefaultModif()
	{
		return defaultModif;
	}

	public void setOptionalOrder(boolean optionalOrder)
	{
		this.optionalOrder = optionalOrder;
	}

	public boolean isOptionalOrder()
	{
		return optionalOrder;
	}
	
	/**
	 * Makes the description the object's text form, so it yields null if the description was set
	 * to null.
	 */
	@Override
	public String toString()
	{
		return getDescription();
	}
}
