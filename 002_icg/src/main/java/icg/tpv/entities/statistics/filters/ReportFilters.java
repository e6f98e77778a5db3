/*
 * Holds the filters of one statistics report as a list, together with report-wide options such as
 * tax inclusion and sort column and direction. Each typed getter scans the list for the first
 * entry whose filterType matches. For every type except dates, the getter appends a new empty
 * filter when none is found, so merely reading a filter can grow the list. Setters fetch through
 * those getters and overwrite the entry's fields in place, so the class's own methods keep at most
 * one entry per type. assign copies another instance's filters through the same setters, and each
 * entry's isEmpty flag tells whether it carries a value.
 */
package icg.tpv.entities.statistics.filters;

import java.util.ArrayList;
import java.util.Date;

/**
 * Extends ArrayList directly, so callers can also add, remove or reorder entries without the typed
 * methods; if that adds a second entry of a type, the lookups here keep returning the first one.
 */
public class ReportFilters extends ArrayList<StatisticsFilter>{
		
	private static final long serialVersionUID = -6330203393379708590L;

	//calculation options
	public boolean isTaxIncluded;
	/**
	 * Reset to false by assign; no other method in this class reads or writes it.
	 */
	public boolean orderFixed;
	/**
	 * The constructor starts the sort at column 0 with direction 1.
	 */
	public int reportOrderColumn;
	public int reportOrderDirection;
	/**
	 * Not set by the constructor, so it starts as null, and assign does not copy it.
	 */
	public String countryIsoCode;
	public boolean isRetail;
	/**
	 * Like the other options except isTaxIncluded, this and reportDataView are left untouched by
	 * assign.
	 */
	public int reportDataToShow;
	public int reportDataView;
	
	/**
	 * Starts with an empty list; filters appear only when a setter or a creating getter adds them.
	 */
	public ReportFilters(){
		isTaxIncluded = false;
		orderFixed = false;
		reportOrderColumn = 0;
		reportOrderDirection = 1;
		isRetail = false;
		reportDataToShow = 0;
		reportDataView = 0;
	}
	
	public void setDateFilter(Date startDate, Date endDate){
		// Always marks the date filter as filled (isEmpty false), whatever dates are passed in.
		setDateFilter(startDate, endDate, false);
	}
	
	/**
	 * Does its own lookup instead of calling getDateFilter, because that getter does not store a
	 * new entry; here a missing DateFilter is created and added. The empty flag lets assign carry
	 * over the source entry's isEmpty.
	 */
	private void setDateFilter(Date startDate, Date endDate, boolean empty){
		DateFilter dateFilter = null;
		
		for(StatisticsFilter filter : this)
			if (filter.filterType == StatisticsFilter.DATE_FILTER){
				dateFilter = (DateFilter) filter;
				break;
			}
		
		if (dateFilter == null){
			dateFilter = new DateFilter();
			this.add(dateFilter);
		}
		
		dateFilter.setStartDate(startDate);
		dateFilter.setEndDate(endDate);
		dateFilter.isEmpty = empty;
	}
	
	/**
	 * Returns the first DATE_FILTER entry, or else a fresh DateFilter that is not added to the
	 * list, so changes made to that fallback are lost; use setDateFilter to store dates.
	 */
	public DateFilter getDateFilter(){
		for(StatisticsFilter filter : this)
			if (filter.filterType == StatisticsFilter.DATE_FILTER)
				return (DateFilter) filter;
		
		return new DateFilter();
	}
	
	
	//Year filter =========================================================================================================    
	public void setYearFilter(int year){
		// Goes through getYearFilter, which appends an entry when none exists, so the year is
		// written into the stored filter.
		YearFilter filter = getYearFilter();
		filter.year = year;
		// Any year marks the filter as filled here, including 0 or a negative value.
		filter.isEmpty = false;
	}
	
	/**
	 * The scan compares filterType rather than the class, so each subclass constructor must set
	 * its type code for it to be found.
	 */
	public YearFilter getYearFilter(){
		for(StatisticsFilter filter : this)
			if (filter.filterType == StatisticsFilter.YEAR_FILTER)
				return (YearFilter) filter;
		
		//if no filter was found, create one
		YearFilter filter = new YearFilter();
		// Added before returning, so the caller's changes are held by this list; the new entry
		// starts with isEmpty true.
		add(filter);
		return filter;
	}

	//Month filter =========================================================================================================    
	public void setMonthFilter(int month){
		// Same pattern as the year filter: fetch or create, store the month, mark it filled.
		MonthFilter filter = getMonthFilter();
		filter.month = month;
		filter.isEmpty = false;
	}
	
	/**
	 * Returns the first MONTH_FILTER entry, appending a new empty one if none exists.
	 */
	public MonthFilter getMonthFilter(){
		for(StatisticsFilter filter : this)
			if (filter.filterType == StatisticsFilter.MONTH_FILTER)
				return (MonthFilter) filter;
		
		//if no filter was found, create one
		MonthFilter filter = new MonthFilter();
		add(filter);
		return filter;
	}
	
	//Day filter =========================================================================================================    
	public void setDayFilter(int day){
		// Same pattern as the year filter: fetch or create, store the day, mark it filled.
		DayFilter filter = getDayFilter();
		filter.day = day;
		filter.isEmpty = false;
	}
	
	/**
	 * Returns the first DAY_FILTER entry, appending a new empty one if none exists.
	 */
	public DayFilter getDayFilter(){
		for(StatisticsFilter filter : this)
			if (filter.filterType == StatisticsFilter.DAY_FILTER)
				return (DayFilter) filter;
		
		//if no filter was found, create one
		DayFilter filter = new DayFilter();
		add(filter);
		return filter;
	}
	
	//ShopFilter =========================================================================================================
	
	public void setShopFilter(int id, String name){
		// Marks the shop filter as filled.
		setShopFilter(id, name, false);
	}
	
	/**
	 * Passing empty as true stores the id and name but leaves the filter marked as having no
	 * value.
	 */
	public void setShopFilter(int id, String name, boolean empty){
		ShopFilter filter = getShopFilter();
		filter.shopId = id;
		filter.setShopName(name);
		filter.isEmpty = empty;
	}
	
	/**
	 * Returns the first SHOP_FILTER entry, appending a new empty one if none exists.
	 */
	public ShopFilter getShopFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.SHOP_FILTER)
				return (ShopFilter) filter;
		}
		
		//if no filter was found, create one
		ShopFilter filter = new ShopFilter();
		add(filter);
		return filter;
	}

	//POSFilter =========================================================================================================
	public void setPosFilter(int id, int number){
		// Marks the POS filter as filled; the overload with the empty flag is private and used by
		// assign.
		setPosFilter(id, number, false);
	}
	
	private void setPosFilter(int id, int number, boolean empty){
		PosFilter filter = getPosFilter();
		filter.posId = id;
		filter.posNumber = number;
		filter.isEmpty = empty;
	}
	
	/**
	 * Returns the first POS_FILTER entry, appending a new empty one if none exists.
	 */
	public PosFilter getPosFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.POS_FILTER)
				return (PosFilter) filter;
		}
		
		//if no filter was found, create one
		PosFilter filter = new PosFilter();
		add(filter);
		return filter;
	}
	
	//CashCountFilter filter =========================================================================================================    
	public void setCashCountFilter(int cashCountNumber){
		CashCountFilter filter = getCashCountFilter();
		filter.cashCountNumber = cashCountNumber;
		// The empty flag is derived from the number, which is stored either way: 0 gives isEmpty
		// true, 5 gives false.
		filter.isEmpty = (cashCountNumber <= 0);
	}

	/**
	 * Returns the first CASHCOUNT_FILTER entry, appending a new empty one if none exists.
	 */
	public CashCountFilter getCashCountFilter(){
		for(StatisticsFilter filter : this)
			if (filter.filterType == StatisticsFilter.CASHCOUNT_FILTER)
				return (CashCountFilter) filter;
		
		//if no filter was found, create one
		CashCountFilter filter = new CashCountFilter();
		add(filter);
		return filter;
	}
	
	//SeriesFilter =========================================================================================================
	public void setSeriesFilter(String serie){
		// Marks the series filter as filled; the flagged overload is private and used by assign.
		setSeriesFilter(serie, false);
	}
	
	private void setSeriesFilter(String serie, boolean empty){
		SeriesFilter filter = getSeriesFilter();
		filter.setSerie(serie);
		filter.isEmpty = empty;
	}
	
	/**
	 * Returns the first SERIES_FILTER entry, appending a new empty one if none exists.
	 */
	public SeriesFilter getSeriesFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.SERIES_FILTER)
				return (SeriesFilter) filter;
		}
		
		//if no filter was found, create one
		SeriesFilter filter = new SeriesFilter();
		add(filter);
		return filter;
	}

	//CustomerFilter =========================================================================================================
	public void setCustomerFilter(int id, String name){
		// Marks the customer filter as filled; the flagged overload is private and used by assign.
		setCustomerFilter(id, name, false);
	}
	
	private void setCustomerFilter(int id, String name, boolean empty){
		CustomerFilter filter = getCustomerFilter();
		filter.customerId = id;
		filter.setCustomerName(name);
		filter.isEmpty = empty;				
	}
	
	/**
	 * Returns the first CUSTOMER_FILTER entry, appending a new empty one if none exists.
	 */
	public CustomerFilter getCustomerFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.CUSTOMER_FILTER)
				return (CustomerFilter) filter;
		}
		
		//if no filter was found, create one
		CustomerFilter filter = new CustomerFilter();		
		add(filter);		
		return filter;
	}
	
	
	//ProviderFilter =========================================================================================================
	public void setProviderFilter(int id, String name){
		// Marks the provider filter as filled; the flagged overload is private and used by assign.
		setProviderFilter(id, name, false);
	}
	
	private void setProviderFilter(int id, String name, boolean empty){
		ProviderFilter filter = getProviderFilter();
		filter.providerId = id;
		filter.setProviderName(name);
		filter.isEmpty = empty;				
	}

	
	/**
	 * Returns the first PROVIDER_FILTER entry, appending a new empty one if none exists.
	 */
	public ProviderFilter getProviderFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.PROVIDER_FILTER)
				return (ProviderFilter) filter;
		}
		
		//if no filter was found, create one
		ProviderFilter filter = new ProviderFilter();		
		add(filter);
		return filter;
	}
	
	
	//SellerFilter =========================================================================================================
	public void setSellerFilter(int id, String name){
		// Marks the seller filter as filled; the flagged overload is private and used by assign.
		setSellerFilter(id, name, false);
	}
	
	private void setSellerFilter(int id, String name, boolean empty){
		SellerFilter filter = getSellerFilter();
		filter.sellerId = id;
		filter.setSellerName(name);
		filter.isEmpty = empty;	
	}
	
	/**
	 * Returns the first SELLER_FILTER entry, appending a new empty one if none exists.
	 */
	public SellerFilter getSellerFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.SELLER_FILTER)
				return (SellerFilter) filter;
		}
		
		//if no filter was found, create one
		SellerFilter filter = new SellerFilter();
		add(filter);
		return filter;
	}	

	
	//ProductFilter =========================================================================================================
	public void setProductFilter(int id, String name){
		// Marks the product filter as filled; the flagged overload is private and used by assign.
		setProductFilter(id, name, false);
	}
	
	private void setProductFilter(int id, String name, boolean empty){
		ProductFilter filter = getProductFilter();
		filter.productId = id;
		filter.setProductName(name);
		filter.isEmpty = empty;
	}
	
	/**
	 * Returns the first PRODUCT_FILTER entry, appending a new empty one if none exists.
	 */
	public ProductFilter getProductFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.PRODUCT_FILTER)
				return (ProductFilter) filter;
		}
		
		//if no filter was found, create one
		ProductFilter filter = new ProductFilter();
		add(filter);
		return filter;
	}
	
	//FamilyFilter =========================================================================================================
	public void setFamilyFilter(int id, boolean withChildren, String name){
		// withChildren is stored as familyContainsSubfamilies, and the filter is marked as filled.
		setFamilyFilter(id, withChildren, name, false);
	}
	
	private void setFamilyFilter(int id, boolean withChildren, String name, boolean empty){
		FamilyFilter filter = getFamilyFilter();
		filter.familyId = id;
		filter.familyContainsSubfamilies = withChildren;
		filter.setFamilyName(name);
		filter.isEmpty = empty;
	}
	
	/**
	 * Returns the first FAMILY_FILTER entry, appending a new empty one if none exists.
	 */
	public FamilyFilter getFamilyFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.FAMILY_FILTER)
				return (FamilyFilter) filter;
		}
		
		//if no filter was found, create one
		FamilyFilter filter = new FamilyFilter();
		add(filter);
		return filter;
	}
	
	//ReturnFilter =========================================================================================================
	private void setReturnsFilter(boolean active){
		// Only the active flag is set; isEmpty keeps its previous value, which is true for a newly
		// created entry.
		ReturnsFilter filter = getReturnsFilter();
		filter.active = active;
	}
	
	/**
	 * Returns the first RETURNS_FILTER entry, appending a new empty one if none exists.
	 */
	public ReturnsFilter getReturnsFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.RETURNS_FILTER)
				return (ReturnsFilter) filter;
		}
		
		//if no filter was found, create one
		ReturnsFilter filter = new ReturnsFilter();
		add(filter);
		return filter;
	}

	//DiscountReasonFilter =========================================================================================================
	public void setDiscountReasonFilter(int discountReasonId, String discountReason) {
		// isEmpty is left unchanged here, so an entry created by this call stays empty; assign
		// copies the flag separately afterwards.
		DiscountReasonFilter filter = getDiscountReasonFilter();
		filter.discountReasonId = discountReasonId;
		filter.discountReason = discountReason;
	}

	/**
	 * Returns the first DISCOUNT_REASON_FILTER entry, appending a new empty one if none exists.
	 */
	public DiscountReasonFilter getDiscountReasonFilter() {

		for (StatisticsFilter filter : this) {
			if (filter.filterType == StatisticsFilter.DISCOUNT_REASON_FILTER)
				return (DiscountReasonFilter) filter;
		}

		// if no filter was found, create one
		DiscountReasonFilter filter = new DiscountReasonFilter();
		add(filter);
		return filter;
	}

	//PaymentMeanFilter =========================================================================================================
	public void setPaymentMeanFilter(int pmId, String pmName) {
		// Like the discount-reason setter, this leaves isEmpty unchanged.
		PaymentMeanFilter filter = getPaymentMeanFilter();
		filter.paymentMeanId = pmId;
		filter.paymentMeanName = pmName;
	}

	public PaymentMeanFilter getPaymentMeanFilter() {
		for (StatisticsFilter filter : this) {
			if (filter.filterType == StatisticsFilter.PAYMENTMEAN_FILTER) {
				return (PaymentMeanFilter) filter;
			}
		}

		// if no filter was found, create one
		PaymentMeanFilter filter = new PaymentMeanFilter();
		add(filter);
		return filter;
	}

	//TaxFilter =========================================================================================================
	public void setTaxFilter(int taxId, String taxName) {
		// Like the discount-reason setter, this leaves isEmpty unchanged.
		TaxFilter filter = getTaxFilter();
		filter.taxId = taxId;
		filter.taxName = taxName;
	}

	public TaxFilter getTaxFilter() {
		for (StatisticsFilter filter : this) {
			if (filter.filterType == StatisticsFilter.TAX_FILTER) {
				return (TaxFilter) filter;
			}
		}

		// if no filter was found, create one
		TaxFilter filter = new TaxFilter();
		add(filter);
		return filter;
	}

	//PriceListFilter =========================================================================================================
	public void setPriceListFilter(int id, String name, boolean empty){
		// The only setter for this filter, so every caller must supply the empty flag.
		PriceListFilter filter = getPriceListFilter();
		filter.priceListId = id;
		filter.setPriceListName(name);
		filter.isEmpty = empty;
	}
	
	public PriceListFilter getPriceListFilter(){
		
		for(StatisticsFilter filter : this){
			if (filter.filterType == StatisticsFilter.PRICE_LIST_FILTER)
				return (PriceListFilter) filter;
		}
		
		//if no filter was found, create one
		PriceListFilter filter = new PriceListFilter();
		add(filter);
		return filter;
	}
	
	
	/**
	 * Returns null when no entry has the type, whereas the typed getters create one, or a detached
	 * fallback for dates.
	 */
	public StatisticsFilter getFilter(int type){
		for (StatisticsFilter filter : this)
			if (filter.filterType == type)
				return filter;
		
		return null;
	}
	
	/**
	 * Resets only the first matching entry through its own clear() and leaves it in the list; an
	 * absent type is a no-op.
	 */
	public void clearFilter(int type){
		for (StatisticsFilter filter : this)
			if (filter.filterType == type){
				filter.clear();
				break;
			}
	}
	
	/**
	 * Copies the source's filters into this list by type, reusing any entry of the same type
	 * already here instead of replacing it; isEnabled and isFixed are not copied.
	 */
	public void assign(ReportFilters srcFilters){
		
		// A null or filter-less source leaves this instance unchanged, including isTaxIncluded and
		// orderFixed.
		if (srcFilters == null || srcFilters.isEmpty())
			return;
		
		this.orderFixed = false;
		this.isTaxIncluded = srcFilters.isTaxIncluded;

		// Entries whose type has no case below, such as YEAR_FILTER, MONTH_FILTER and DAY_FILTER,
		// are skipped.
		for(StatisticsFilter filter : srcFilters){
			switch (filter.filterType){
				
				case StatisticsFilter.DATE_FILTER: 
					DateFilter dateFilter = (DateFilter) filter;
					// Uses the private overload so the copied entry keeps the source's isEmpty
					// instead of being forced to filled.
					setDateFilter(dateFilter.getStartDate(), dateFilter.getEndDate(), filter.isEmpty);
				break;

				case StatisticsFilter.SHOP_FILTER:
					ShopFilter shopFilter = (ShopFilter) filter;
					setShopFilter(shopFilter.shopId, shopFilter.getShopName(), filter.isEmpty);
				break;
				
				case StatisticsFilter.POS_FILTER:
					PosFilter posFilter = (PosFilter) filter;
					setPosFilter(posFilter.posId, posFilter.posNumber, filter.isEmpty);
				break;

				case StatisticsFilter.SERIES_FILTER:
					SeriesFilter seriesFilter = (SeriesFilter) filter;
					setSeriesFilter(seriesFilter.getSerie(), filter.isEmpty);
				break;

				case StatisticsFilter.PRODUCT_FILTER:
					ProductFilter productFilter = (ProductFilter) filter;
					setProductFilter(productFilter.productId, productFilter.getProductName(), filter.isEmpty);
				break;
				
				case StatisticsFilter.FAMILY_FILTER:
					FamilyFilter familyFilter = (FamilyFilter) filter;
					setFamilyFilter(familyFilter.familyId, familyFilter.familyContainsSubfamilies, familyFilter.getFamilyName(), filter.isEmpty);
				break;
				
				case StatisticsFilter.CUSTOMER_FILTER:
					CustomerFilter customerFilter = (CustomerFilter) filter;
					setCustomerFilter(customerFilter.customerId, customerFilter.getCustomerName(), filter.isEmpty);
				break;
				
				case StatisticsFilter.SELLER_FILTER:
					SellerFilter sellerFilter = (SellerFilter) filter;
					setSellerFilter(sellerFilter.sellerId, sellerFilter.getSellerName(), filter.isEmpty);
				break;

				case StatisticsFilter.CASHCOUNT_FILTER:
					CashCountFilter cashCountFilter = (CashCountFilter) filter;
					// The cash-count setter derives isEmpty from the number, so the source's flag
					// is ignored: a source entry with number 0 ends up empty here even if it was
					// marked filled.
					setCashCountFilter(cashCountFilter.cashCountNumber);
				break;

				case StatisticsFilter.PROVIDER_FILTER:
					ProviderFilter providerFilter = (ProviderFilter) filter;
					setProviderFilter(providerFilter.providerId, providerFilter.getProviderName(), filter.isEmpty);
				break;
				
				case StatisticsFilter.PRICE_LIST_FILTER:
					PriceListFilter priceListFilter = (PriceListFilter) filter;
					setPriceListFilter(priceListFilter.priceListId, priceListFilter.getPriceListName(), filter.isEmpty);
				break;
				
				case StatisticsFilter.RETURNS_FILTER:
					ReturnsFilter returnsFilter = (ReturnsFilter) filter;
					// Only active is copied; the target entry's isEmpty is not updated.
					setReturnsFilter(returnsFilter.active);
				break;

				case StatisticsFilter.DISCOUNT_REASON_FILTER:
					DiscountReasonFilter discountReasonFilter = (DiscountReasonFilter) filter;
					setDiscountReasonFilter(discountReasonFilter.discountReasonId, discountReasonFilter.discountReason);
					// The setter leaves isEmpty alone, so a second lookup copies it; that lookup
					// finds the entry the setter just stored.
					getDiscountReasonFilter().isEmpty = filter.isEmpty;
					break;

				case StatisticsFilter.PAYMENTMEAN_FILTER:
					PaymentMeanFilter paymentMeanFilter = (PaymentMeanFilter) filter;
					setPaymentMeanFilter(paymentMeanFilter.paymentMeanId, paymentMeanFilter.paymentMeanName);
					// Same second lookup as for discount reasons, to copy isEmpty.
					getPaymentMeanFilter().isEmpty = filter.isEmpty;
					break;

				case StatisticsFilter.TAX_FILTER:
					TaxFilter taxFilter = (TaxFilter) filter;
					setTaxFilter(taxFilter.taxId, taxFilter.taxName);
					// Same second lookup as for discount reasons, to copy isEmpty.
					getTaxFilter().isEmpty = filter.isEmpty;
					break;
			}
		}
	}
	
	/**
	 * Sets filters that has been filled as "fixed".
	 */
	public void setFixedNonEmpty(){
		// Never sets isFixed back to false, so an entry fixed earlier stays fixed even after it
		// becomes empty.
		for (StatisticsFilter filter : this)
			if (!filter.isEmpty)
				filter.isFixed = true;
	}
	
}
