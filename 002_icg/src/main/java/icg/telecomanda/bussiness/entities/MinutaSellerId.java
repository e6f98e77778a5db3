/*
 * Pairs a seller id with its description. It starts at id -1 and an empty description rather than
 * 0 and null, so the description is never null unless null is set.
 */
package icg.telecomanda.bussiness.entities;

public class MinutaSellerId extends BaseEntity
{
	private static final long serialVersionUID = -7752768591332115787L;
	
	private int SellerId;
	private String SellerDescription;

	public MinutaSellerId()
	{
		setSellerId(-1);
		setSellerDescription("");
	}		
	
	public int getSellerId()
	{
		return SellerId;
	}

	public void setSellerId(int sellerId) 
	{
		this.SellerId = sellerId;
	}

	public String getSellerDescription()
	{
		return SellerDescription;
	}

	public void setSellerDescription(String sellerDescription) 
	{
		this.SellerDescription = sellerDescription;
	}
}
