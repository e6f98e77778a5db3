/*
 * Plain settings holder with a customer code, a sale rate and a subtotal flag. The constructor
 * starts both codes at -1 and the flag at false, so -1 is what callers read until real values are
 * set.
 */
package icg.telecomanda.bussiness.entities;

public class MinutaId extends BaseEntity
{
	private static final long serialVersionUID = 1L;
	private int CodCustomer;
	private boolean WithSubtotal;
	private int SaleRate;

	public MinutaId()
	{
		setCodCustomer(-1);
		setSaleRate(-1);
		setWithSubtotal(false);
	}		
	
	public int getCodCustomer()
	{
		return CodCustomer;
	}
	
	public void setCodCustomer(int codCustomer) 
	{
		this.CodCustomer = codCustomer;
	}
	
	public boolean isWithSubtotal()
	{
		return WithSubtotal;
	}
	
	public void setWithSubtotal(boolean withSubtotal) 
	{
		this.WithSubtotal = withSubtotal;
	}

	public int getSaleRate() 
	{
		return SaleRate;
	}
	
	public void setSaleRate(int saleRate) 
	{
		this.SaleRate = saleRate;
	}
}
