/*
 * Currency entity read and written as XML, with every element optional. Setters cut strings to
 * 100, 5 and 3 characters through StringUtils. Getters return "" for null strings and ONE for a
 * null exchange rate, and create the coin lists lazily. assign copies the scalar settings of
 * another currency but empties both coin lists instead of copying them. assignNewCurrencyCoinIds
 * takes coin ids from another currency's coins with the same value.
 */
package icg.tpv.entities.currency;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict=false)
public class Currency extends BaseEntity {

	private static final long serialVersionUID = 9189501033420590941L;
	
	@Element(required = false)
	public int currencyId;
	
	@Element(required = false)
	private String name;
	
	@Element(required = false)
	public int decimalCount;
	
	@Element(required = false)
	private String initials;
	
	@Element(required = false)
	public boolean initialsBefore;
	
	@Element(required = false)
	public boolean isDiscontinued;
	
	@Element(required = false)
	private String isoCode;
	
	@Element(required = false)
	private BigDecimal exchangeRate;

	@ElementList(required = false)
	private List<CurrencyCoin> currencyCoinList;

	@ElementList(required = false)
	private List<Integer> currencyCoinDeletedList;

	
	public Currency() {
		super();

		currencyId = -1;  
	}
	
	public String getName() {
		return (name == null) ? "" : name;
	}

	public void setName(String name) {
		this.name = StringUtils.cutStringIfNeeded(name, 100);
	}

	public String getInitials() {
		return (initials == null) ? "" : initials;
	}
	
	public void setInitials(String initials) {
		this.initials = StringUtils.cutStringIfNeeded(initials, 5);
	}
	
	public String getIsoCode() {
		return (isoCode == null) ? "" : isoCode;
	}
	
	public void setIsoCode(String isoCode) {
		this.isoCode = StringUtils.cutStringIfNeeded(isoCode, 3);
	}
	
	public BigDecimal getExchangeRate() {
		// With no rate set, the rate reads as ONE, so conversions leave amounts unchanged.
		return (exchangeRate == null) ? BigDecimal.ONE : exchangeRate;
	}
	
	public void setExchangeRate(BigDecimal exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
	
	public List<CurrencyCoin> getCurrencyCoinList() {
		if (currencyCoinList == null)
			currencyCoinList = new ArrayList<CurrencyCoin>();
		
		return currencyCoinList;
	}
	
	public void setCurrencyCoinList(List<CurrencyCoin> list) {
		this.currencyCoinList = list;
	}
	
	public List<Integer> getCurrencyCoinDeletedList() {
		if (currencyCoinDeletedList == null)
			currencyCoinDeletedList = new ArrayList<Integer>();
		
		return currencyCoinDeletedList;
	}

	// currencyId, exchangeRate and the coins themselves are not copied; a null name, initials or
	// ISO code in curr arrives here as "".
	public void assign(Currency curr) {
		setName(curr.getName());
		decimalCount = curr.decimalCount;
		setInitials(curr.getInitials());
		initialsBefore = curr.initialsBefore; 
		isDiscontinued = curr.isDiscontinued;
		setIsoCode(curr.getIsoCode());

		getCurrencyCoinList().clear();  //getCurrencyCoinList creates a new list if needed
		getCurrencyCoinDeletedList().clear();
	}

	// Clears the new and modified flags of every coin and forgets the deleted coin ids.
	public void setCoinsNotModified() {
		for (CurrencyCoin coin : getCurrencyCoinList()) {
			coin.setModified(false);
			coin.setNew(false);
		}
		getCurrencyCoinDeletedList().clear();  //clear deleted coins
	}

	// Only coins that are new or still have id -1 are updated. If several coins in curr share a
	// value, the last one wins; with no match, the id is left as it was.
	public void assignNewCurrencyCoinIds(Currency curr) {
		for (CurrencyCoin coin : getCurrencyCoinList())
			if (coin.isNew() || coin.currencyCoinId == -1) {
				//take the id of the saved coin with the same value
				for (CurrencyCoin savedCoin : curr.getCurrencyCoinList())
					if (savedCoin.value == coin.value)
						coin.currencyCoinId = savedCoin.currencyCoinId;
			}
	}
}
