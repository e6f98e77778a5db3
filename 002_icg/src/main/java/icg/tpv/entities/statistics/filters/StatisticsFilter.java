/*
 * Base type for every report filter: a numeric type code taken from the constants below, plus
 * flags for enabled, empty and fixed. ReportFilters finds entries by comparing filterType with
 * these constants, so each subclass must set it; the no-argument constructor leaves it at 0, which
 * matches none of them.
 */
package icg.tpv.entities.statistics.filters;

public abstract class StatisticsFilter {
	public static final int DATE_FILTER = 1;
	public static final int SHOP_FILTER = 2;
	public static final int SERIES_FILTER = 3;	
	public static final int FAMILY_FILTER = 4;
	public static final int PRODUCT_FILTER = 5;
	public static final int CUSTOMER_FILTER = 6;
	public static final int SELLER_FILTER = 7;
	public static final int PROVIDER_FILTER = 8;
	public static final int DOCUMENT_FILTER = 9;
	public static final int YEAR_FILTER = 10;
	public static final int MONTH_FILTER = 11;
	public static final int DAY_FILTER = 12;
	public static final int POS_FILTER = 13;
	public static final int RETURNS_FILTER = 14;
	public static final int CASHCOUNT_FILTER = 15;
	public static final int PENDING_DOCUMENT_FILTER = 16; 
	public static final int PRICE_LIST_FILTER = 17;
	public static final int SIZES_FILTER = 18;
	public static final int LINES_FILTER = 19;
	public static final int PRINT_SELLER_TIP_PAYMENT_REPORT = 20;
	public static final int DISCOUNT_REASON_FILTER = 21;	
	public static final int PAYMENTMEAN_FILTER = 22;	
	public static final int TAX_FILTER = 23;
	public static final int EDIT_RECORD = 24;	
	
	/**
	 * Set by each subclass constructor shown here.
	 */
	public int filterType;
	public boolean isEnabled;
	public boolean isEmpty;	
	public boolean isFixed;
	
	/**
	 * New filters start enabled, empty and not fixed.
	 */
	public StatisticsFilter(){
		isEnabled = true;
		isEmpty = true;
		isFixed = false;
	}
	
	/**
	 * The super() here is Object's constructor, so the three flags are set explicitly, with the
	 * same starting values as the no-argument constructor.
	 */
	public StatisticsFilter(int type) {
		super();
		this.filterType = type;
		this.isEnabled = true;
		this.isEmpty = true;
		this.isFixed = false;
	}

	public abstract void clear();
	public abstract String getTitle();
	public abstract String getValueAsString();
}
