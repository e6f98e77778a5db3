package icg.tpv.entities.cashCount;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** It is used to calculate all the report lists needed to show the calculated X or Z cash count
 * 
 * Input information:
 * All currencies for the establishment
 * Information of the cash count: CashCountByPaymentMean, CashCountOverPayment, CashCountSalesBySeller, CashCountReturnsBySeller, CashCountSalesBySerie, CashCountByTax, CashCountByFamily
 * Declared information: CashCount.declaredList
 *  
 * Each report requires a specific data list type. eg: List<ZCurrencySummaryList> reportSummaryByCurrencyLists 
 * 
 */

public class ReportCashCount {
	
	private ZInformation reportZInformation;
	private ZSalesSummary reportZSalesSummary;
	
	private List<CashCountControl> cashControlList;
	private List<CashCountControl> cashDroControlList;
	
	public List<CashCountControl> getCashControlList() {
		return cashControlList;
	}
	
	public List<CashCountControl> getCashDroControlList() {
		return cashDroControlList;
	}

	//list of report information for each currency X or Z cash count screen
	//each list is for one currency and contains all information for all payment means for this currency
	private List<ZCurrencySummaryList> reportSummaryByCurrencyLists;  
	private List<Currency> currencies;
	
	private List<ZOverPaymentsSummaryList> reportOverPaymentsByCurrencyList;

	private ZSummaryList reportSummarySalesBySeller;
	private ZSummaryList reportSummaryReturnsBySeller;
	private ZSummaryList reportSummarySalesBySerie;
	
	private ZTaxesSummaryList reportSummaryTaxes;  
	
	private ZSummaryList reportSummarySalesByFamily;
	

	/**
	 * The currency list must not be empty, because an unknown currency id falls back to the first
	 * entry.
	 */
	public ReportCashCount (List<Currency> currencies) {
		this.currencies = currencies;
	}
	
	private Currency getCurrencyById(int currencyId) {
		for (Currency currency : currencies)
			if (currency.currencyId == currencyId)
				return currency;
		
		//return the first currency when the designated can not be found
		return currencies.get(0);
	}
	
	//each of theses methods loads data from CashCount to every Report list
	public void calculateReports(CashCount cashCount) {

		// General information must be loaded first; the remaining steps each rebuild their own
		// list from the cash count.
		loadCashCountInformation(cashCount);
		
		calculateCurrencySummaryLists(cashCount);
		calculateOverPaymentsSummaryLists(cashCount);
		
		calculateSellerSummaryList(cashCount);
		calculateSellerReturnsList(cashCount);
		calculateSerieSummaryList(cashCount);
		
		calculateTaxesSummaryList(cashCount);
		calculateFamilySales(cashCount);
		
		calculateSalesSummary(cashCount);
		
		// The control lists are shared with the cash count, not copied.
		this.cashControlList = cashCount.cashControlList;
		this.cashDroControlList = cashCount.cashDroControlList;
	}

	//basic information and time period
	private void loadCashCountInformation(CashCount cashCount) {
		
		reportZInformation = new ZInformation();
		reportZInformation.cashType = cashCount.cashType;
		reportZInformation.hasDeclaration = cashCount.hasDeclaration;
		reportZInformation.number = cashCount.number;
		reportZInformation.setDate(cashCount.getDateAsString());
		reportZInformation.setTime(cashCount.getTimeAsString());
		reportZInformation.posNumber = cashCount.posNumber;
		reportZInformation.gatewayNumber = cashCount.gatewayNumber;
		reportZInformation.setGatewayTotal(cashCount.getGatewayTotal());
		reportZInformation.cashCountGateways.addAll(cashCount.cashCountGateways);
	}

	public ZInformation getCashCountInformation() {
		return reportZInformation;
	}
	
	
	//************************* report sales summary (all currencies) *********************************    
	
	private void calculateSalesSummary(CashCount cashCount) {
		
		// Net sales are gross minus both discount kinds plus charges minus returns, e.g. 100 - 5 -
		// 2 + 1 - 4 = 90.
		BigDecimal salesAmount = cashCount.getGrossAmount().subtract(cashCount.getDiscountAmount()).subtract(cashCount.getLineDiscountAmount()).add(cashCount.getChargeAmount()).subtract(cashCount.getReturnAmount());

		reportZSalesSummary = new ZSalesSummary();
		reportZSalesSummary.setProducedAmount(cashCount.getGrossAmount());
		// Deductions are stored negated so the report lines add up to the sales amount.
		reportZSalesSummary.setReturnAmount(cashCount.getReturnAmount().negate());
		reportZSalesSummary.setDiscountAmount(cashCount.getDiscountAmount().negate());
		reportZSalesSummary.setLineDiscountAmount(cashCount.getLineDiscountAmount().negate());
		reportZSalesSummary.setChargeAmount(cashCount.getChargeAmount());
		reportZSalesSummary.setSalesAmount(salesAmount);
		reportZSalesSummary.salesCount = cashCount.documentCount;
		
		if (cashCount.documentCount > 0) { 
			// The average keeps the scale of salesAmount and rounds up, e.g. 10.00 over 3
			// documents gives 3.34.
			reportZSalesSummary.setSalesAverage(salesAmount.divide(new BigDecimal(cashCount.documentCount), RoundingMode.CEILING));
		} else { //avoid division by zero
			reportZSalesSummary.setSalesAverage(BigDecimal.ZERO);
		}
	}
	
	public ZSalesSummary getSalesSummary() {
		return reportZSalesSummary;
	}
	
	
	//************************* calculate summary by currency *********************************    
	//calculate a generic report with all information for a currency
	private void calculateCurrencySummaryLists(CashCount cashCount) {
		//cashCount has a CashCountByPaymentMean lists
		//there are several instances of CashCountByPaymentMean, each of them belongs to a payment mean
		//a report list is generated for each currency, we must group CashCountByPaymentMean through payment currencies
		//the result of the grouping is a list of ZCurrencySummaryList, each of them belongs to a currency  
		
		//declaredList and calculatedList are also related with a currency
		
		this.reportSummaryByCurrencyLists = new ArrayList<ZCurrencySummaryList>();

		//we process the calculatedList list
		for (CashCountByPaymentMean calculatedPaymentMean : cashCount.calculatedList) {
			
			//look for the currency summary list
			//if it is no found then is created
			ZCurrencySummaryList currencySummaryList = getCurrencySummaryList(calculatedPaymentMean.currencyId);
			
			//create a ZCurrencySummary for this calculatedPaymentMean
			ZCurrencySummary currencySummary = newCurrencySummary(calculatedPaymentMean);  
			// Calculated lines go in first so that declared lines can be matched against them
			// below.
			currencySummaryList.add(currencySummary);
		}
		
		//now, we process the declaredList
		for (CashCountByPaymentMean declaredPaymentMean : cashCount.declaredList) {
			
			ZCurrencySummaryList currencySummaryList = getCurrencySummaryList(declaredPaymentMean.currencyId);

			//look for the declared paymentMean in this currency list
			ZCurrencySummary currencySummary = currencySummaryList.getCurrencySummaryByPaymentMean(declaredPaymentMean.paymentMeanId, declaredPaymentMean.cashdroId); 

			// A match on both payment mean and cashdro id merges the declared amount into the
			// calculated line.
			if (currencySummary != null) {
				//this payment mean has already been identified in the calculated list
				//set the declared amount
				currencySummary.setDeclaredAmount(declaredPaymentMean.getAmount());
			} else {
				//this payment mean has no calculated amount
				//create the instance
				currencySummary = newCurrencySummary(declaredPaymentMean);
				currencySummaryList.add(currencySummary);
			}
		}
		
		//finally, sort elements by currency
		Collections.sort(reportSummaryByCurrencyLists, new Comparator<ZCurrencySummaryList>() {
			@Override
			public int compare(ZCurrencySummaryList o1, ZCurrencySummaryList o2) {
				// Subtracting ids is safe only while currency ids stay small enough that the
				// difference cannot overflow an int.
				return o1.currency.currencyId - o2.currency.currencyId;
			}        	
        });
		
	}
	
	private ZCurrencySummary newCurrencySummary(CashCountByPaymentMean cashCountByPaymentMean) {
		ZCurrencySummary currencySummary = new ZCurrencySummary();
		currencySummary.paymentMeanId = cashCountByPaymentMean.paymentMeanId;
		currencySummary.cashdroId = cashCountByPaymentMean.cashdroId;
		currencySummary.setPaymentMeanName(cashCountByPaymentMean.paymentMeanName);
		currencySummary.isCredit = cashCountByPaymentMean.isCredit;

		//lineType 1 is a declared line
		if (cashCountByPaymentMean.lineType == 1)
			currencySummary.setDeclaredAmount(cashCountByPaymentMean.getAmount());
		else
			currencySummary.setCalculatedAmount(cashCountByPaymentMean.getAmount());
		
		return currencySummary;
	}
	
	//return the report currency summary instance for this currency
	//if it is not found then it is created as an empty instance 
	private ZCurrencySummaryList getCurrencySummaryList(int currencyId) {
		// A linear search is used; the number of currencies per cash count is small.
		for (ZCurrencySummaryList currencySummaryList : reportSummaryByCurrencyLists) {
			if (currencySummaryList.currency.currencyId == currencyId)
				return currencySummaryList; //return the found summary list
		}
		
		//create a new currency summary list for this currency
		ZCurrencySummaryList currencySummaryList = new ZCurrencySummaryList();
		// An id missing from the currency list maps to the first currency, so two unknown ids can
		// share its currency.
		currencySummaryList.currency = getCurrencyById(currencyId);
		reportSummaryByCurrencyLists.add(currencySummaryList);
		
		return currencySummaryList; //return the new summary list
	} 
	
	//return the calculated reports by currency
	public List<ZCurrencySummaryList> getCurrencySummaryLists() {
		return reportSummaryByCurrencyLists;
	}
	//************************* end calculate summary by currency ***********************************    
	
	
	//************************* calculate overPayments by payment mean and currency *********************************    
	
	//see the comments into calculateCurrencySummaryLists() 
	private void calculateOverPaymentsSummaryLists(CashCount cashCount) {
		
		reportOverPaymentsByCurrencyList = new ArrayList<ZOverPaymentsSummaryList>();
		
		for (CashCountOverPayment overPayment : cashCount.overPaymentList) {
			
			ZOverPaymentsSummaryList overPaymentsSummaryList =  getOverPaymentsCurrencySummaryList(overPayment.currencyId); 
			
			//get if exists the OverPayment by payment mean 
			//if it is not found null is returned 
			ZOverPaymentsSummary overPaymentsSummary = overPaymentsSummaryList.getOverPaymentsSummaryByPaymentMean(overPayment.paymentMeanId);  
			
			// Each payment mean keeps one row holding both tips and spare; a later entry of the
			// same type replaces the stored amount.
			if (overPaymentsSummary != null) { //there is previously a register with this payment mean
				//type 2 is a tip
				if (overPayment.type == 2)
					overPaymentsSummary.setTipsAmount(overPayment.getAmount());
				else
					overPaymentsSummary.setSpareAmount(overPayment.getAmount());
			} else { //it is the first time that we use this payment mean
				overPaymentsSummary = new ZOverPaymentsSummary();
				overPaymentsSummary.paymentMeanId = overPayment.paymentMeanId;
				overPaymentsSummary.setPaymentMeanName(overPayment.paymentMeanName);
				
				if (overPayment.type == 2)
					overPaymentsSummary.setTipsAmount(overPayment.getAmount());
				else
					overPaymentsSummary.setSpareAmount(overPayment.getAmount());
				
				overPaymentsSummaryList.add(overPaymentsSummary);
			}
		}
		
		//sort elements by currency
		Collections.sort(reportOverPaymentsByCurrencyList, new Comparator<ZOverPaymentsSummaryList>() {
			@Override
			public int compare(ZOverPaymentsSummaryList o1, ZOverPaymentsSummaryList o2) {
				return o1.currency.currencyId - o2.currency.currencyId;
			}        	
        });
	}
	
	//return the report currency summary instance for this currency
	//if it is not found then it is created as an empty instance 
	private ZOverPaymentsSummaryList getOverPaymentsCurrencySummaryList(int currencyId) {
		for (ZOverPaymentsSummaryList currencySummaryList : reportOverPaymentsByCurrencyList) {
			if (currencySummaryList.currency.currencyId == currencyId)
				return currencySummaryList; //return the found summary list
		}
		
		//create a new currency summary list for this currency
		ZOverPaymentsSummaryList currencySummaryList = new ZOverPaymentsSummaryList();
		currencySummaryList.currency = getCurrencyById(currencyId);
		reportOverPaymentsByCurrencyList.add(currencySummaryList);
		
		return currencySummaryList; //return the new summary list
	} 
	
	//return the calculated reports by currency
	public List<ZOverPaymentsSummaryList> getOverPaymentsCurrencySummaryLists() {
		return reportOverPaymentsByCurrencyList;
	}
	//************************* end calculate overPayments by currency ***********************************    


	//************************* calculate sales by seller *********************************
	private void calculateSellerSummaryList(CashCount cashCount) {
		
		reportSummarySalesBySeller = new ZSummaryList();

		for (CashCountSalesBySeller cashCountSalesBySeller : cashCount.salesBySellerList) {
			
			//add a new ZSummary to the list
			reportSummarySalesBySeller.add(
				new ZSummary(cashCountSalesBySeller.sellerName, new BigDecimal(cashCountSalesBySeller.transactionCount), cashCountSalesBySeller.getAmount())
			);
		}
		
		//calculate all percentage in sales  
		reportSummarySalesBySeller.calculatePercentages();
	}
	
	public ZSummaryList getSellerSummaryList() {
		return reportSummarySalesBySeller;
	}
	
	//************************* end calculate sales by seller ******************************
	
	//************************* calculate returns by seller ********************************
	private void calculateSellerReturnsList(CashCount cashCount) {
		
		reportSummaryReturnsBySeller = new ZSummaryList();

		for (CashCountReturnsBySeller cashCountReturnsBySeller : cashCount.returnsBySellerList) {
			
			//add a new ZSummary to the list
			reportSummaryReturnsBySeller.add(
				new ZSummary(cashCountReturnsBySeller.sellerName, new BigDecimal(cashCountReturnsBySeller.transactionCount), cashCountReturnsBySeller.getAmount())
			);
		}
		
		//calculate all percentage in returns  
		reportSummaryReturnsBySeller.calculatePercentages();
	}
	
	public ZSummaryList getSellerReturnsList() {
		return reportSummaryReturnsBySeller;
	}
	//************************* end calculate returns by seller ******************************

	
	//************************* calculate sales by serie ********************************
	private void calculateSerieSummaryList(CashCount cashCount) {
		
		reportSummarySalesBySerie = new ZSummaryList();

		for (CashCountSalesBySerie cashCountSalesBySerie : cashCount.salesBySerieList) {
			
			//add a new ZSummary to the list
			reportSummarySalesBySerie.add(
				new ZSummary(cashCountSalesBySerie.serie, new BigDecimal(cashCountSalesBySerie.transactionCount), cashCountSalesBySerie.getAmount(), cashCountSalesBySerie.MinNumber, cashCountSalesBySerie.MaxNumber)
			);
		}
		
		//calculate all percentage in sales  
		reportSummarySalesBySerie.calculatePercentages();
	}
	
	public ZSummaryList getSerieSummaryList() {
		return reportSummarySalesBySerie;
	}
	
	//************************* end calculate sales by serie ******************************
	
	//************************* calculate summary taxes *********************************    
	private void calculateTaxesSummaryList(CashCount cashCount) {
		
		reportSummaryTaxes = new ZTaxesSummaryList();

		for (CashCountByTax cashCountByTax : cashCount.amountByTaxList) {
			
			//add a new ZTaxesSummary to the list
			reportSummaryTaxes.add(
				new ZTaxesSummary(cashCountByTax.taxName, cashCountByTax.getAmount(), cashCountByTax.getQuote())
			);
		}
	}
	
	public ZTaxesSummaryList getTaxesSummaryList() {
		return reportSummaryTaxes;
	}
	//************************* end calculate summary taxes ***********************************    
	
	
	//************************* calculate sales by family *********************************
	private void calculateFamilySales(CashCount cashCount) {

		reportSummarySalesByFamily = new ZSummaryList();
		
		for (CashCountByFamily cashCountByFamily : cashCount.amountByFamilyList) {
			
			//a negative family id means the product has no family
			String familyName = cashCountByFamily.familyId < 0 ? MsgCloud.getMessage("NoFamily"):cashCountByFamily.familyName;  
			
			//add a new ZSummary to the list
			reportSummarySalesByFamily.add(
				new ZSummary(familyName, cashCountByFamily.getUnits(), cashCountByFamily.getAmount())
			);
		}
		
		//calculate all percentage in sales  
		reportSummarySalesByFamily.calculatePercentages(); 
	}

	public ZSummaryList getFamilySales() {
		return reportSummarySalesByFamily;
	}
	//************************* end calculate sales by family ******************************
}
