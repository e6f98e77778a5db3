/*
 * Describes a tax by id, name, percentage and initial, along with position, accumulation, minimum
 * amount, incompatible tax and fiscal id. The string getters return an empty string in place of
 * null. The copy constructor and assign copy only id, name, percentage and initial.
 */
package icg.tpv.entities.tax;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.utilities.StringUtils;

import java.text.DecimalFormat;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Tax extends BaseEntity {

	private static final long serialVersionUID = 2653482598199313350L;

	public static final int FIELD_NAME=1;
	public static final int FIELD_PERCENTAGE=2;

	@Element(required = false)
	public int taxId;
	@Element(required = false)
	private String name;
	@Element(required = false)
	public double percentage;
	@Element(required = false)
	private String initial;
	
	public int position;
	public boolean isAccumulated;
	
	@Element(required = false)
	public double minAmount;
	@Element(required = false)
	public int incompatibleTaxId;
	@Element(required = false)
	public boolean customerTax;

	@Element(required = false)
	private String fiscalId;
	
	//constructor from other Object
	public Tax(Tax taxToCopy){
		if (taxToCopy != null){
			assign(taxToCopy);
		}
	}

	//empty constructor
	public Tax(){
	}
	
	public String getName() {
		return name==null?"":name;
	}

	public void setName(String name) {
		// Passes the name through StringUtils.cutStringIfNeeded with a limit of 50, so every path
		// through setName applies it.
		this.name = StringUtils.cutStringIfNeeded(name, 50);
	}
	
	public String getInitial() {
		return initial==null?"":initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public String getFiscalId() {
		return fiscalId==null?"":fiscalId;
	}

	public void setFiscalId(String fiscalId) {
		this.fiscalId = fiscalId;
	}
	
	/**
	 * The pattern keeps at most two decimals and drops trailing zeros. For example, 21.0 gives "21
	 * %" and 10.456 gives "10.46 %". The decimal separator follows the default locale.
	 */
	public String getPercentageAsString(){
		DecimalFormat decimalFormat=new DecimalFormat("#.##");
		return decimalFormat.format(this.percentage) + " %";
	}
	
	/**
	 * position, isAccumulated, minAmount, incompatibleTaxId, customerTax and fiscalId keep their
	 * current values.
	 */
	public void assign(Tax tax){
		taxId = tax.taxId;
		setName(tax.getName());
		percentage = tax.percentage;
		setInitial(tax.getInitial());
	}
}
