/*
 * Wraps a single report filter with the report type and paging values for XML exchange. The
 * constructor takes the generic ReportFilters list and, based on the numeric reportType, builds
 * exactly one of three specific filters: document, audit or dashboard. It copies each recognised
 * StatisticsFilter into the matching fields. getFilter and setFilter use the same type grouping to
 * pick which of the three fields to read or write. Report types outside those groups leave all
 * three fields null.
 */
package icg.tpv.entities.statistics.filters.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.statistics.filters.CashCountFilter;
import icg.tpv.entities.statistics.filters.CustomerFilter;
import icg.tpv.entities.statistics.filters.DateFilter;
import icg.tpv.entities.statistics.filters.DayFilter;
import icg.tpv.entities.statistics.filters.DiscountReasonFilter;
import icg.tpv.entities.statistics.filters.FamilyFilter;
import icg.tpv.entities.statistics.filters.MonthFilter;
import icg.tpv.entities.statistics.filters.PaymentMeanFilter;
import icg.tpv.entities.statistics.filters.PosFilter;
import icg.tpv.entities.statistics.filters.PriceListFilter;
import icg.tpv.entities.statistics.filters.ProductFilter;
import icg.tpv.entities.statistics.filters.ProviderFilter;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.filters.ReturnsFilter;
import icg.tpv.entities.statistics.filters.SellerFilter;
import icg.tpv.entities.statistics.filters.SeriesFilter;
import icg.tpv.entities.statistics.filters.ShopFilter;
import icg.tpv.entities.statistics.filters.StatisticsFilter;
import icg.tpv.entities.statistics.filters.TaxFilter;
import icg.tpv.entities.statistics.filters.YearFilter;

import java.util.Iterator;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (strict=false) 
public class ReportFilterContainer extends XMLSerializable
{														
	// Declared as Object, but the annotation's type tells Simple XML which concrete class to write
	// and instantiate for the element.
	@Element (required=false, type = AuditReportFilter.class)	
	private Object auditReportFilter;
	@Element (required=false, type = DashboardReportFilter.class)	
	private Object dashboardReportFilter;
	@Element (required=false, type = DocumentReportFilter.class)
	private Object documentReportFilter;
	// The default -1 matches no case, so getFilter returns null until a known type is set.
	@Element (required=false)	
	public int reportType = -1;	
	@Element (required=false)	
	public int pageNumber = -1;
	@Element (required=false)	
	public int pageSize = -1;	

	public ReportFilterContainer()
	{
	}
			
	// reportType must be assigned before initializeFilter runs, because it selects the filter
	// class.
	public ReportFilterContainer(int reportType, int pageNumber, int pageSize, ReportFilters filters)
	{
		this.reportType=reportType;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
		initializeFilter(filters);		
	}
				   		
	// Only assigns the field for the matching group; it does not clear the other two, so calling
	// it again after changing reportType can leave two filters set.
	public void initializeFilter(ReportFilters filters)
	{
		switch (this.reportType)
		{
			// Document based reports
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 308:
			case 310:
			case 311:
			{	
				DocumentReportFilter documentReportFilter = new DocumentReportFilter();
				documentReportFilter.isTaxIncluded = filters.isTaxIncluded;
				documentReportFilter.countryIsoCode = filters.countryIsoCode;
				Iterator<StatisticsFilter> i = filters.iterator();
				// Filters are applied in list order, so a later filter of the same type overwrites
				// an earlier one; filter types not listed are ignored.
				while (i.hasNext())
				{
					StatisticsFilter filter = i.next();
					
					// Each case casts to the subclass that the type code implies; a filter whose
					// filterType disagrees with its class throws ClassCastException.
					switch(filter.filterType)
					{
						case 1:
							documentReportFilter.setStartDate(((DateFilter)filter).getStartDate());
							documentReportFilter.setEndDate(((DateFilter)filter).getEndDate());
						break;		
								  						
						case 2:
							documentReportFilter.shopId = ((ShopFilter)filter).shopId;
						break;				  
						
						case 3:	
							documentReportFilter.serie = ((SeriesFilter)filter).getSerie();
						break;				  					  				
						
						case 4:
							documentReportFilter.familyId = ((FamilyFilter)filter).familyId;
							documentReportFilter.familyContainsSubfamilies = ((FamilyFilter)filter).familyContainsSubfamilies;
							break;	
						
						case 5:
							documentReportFilter.productId = ((ProductFilter)filter).productId;
						break;				

						case 6:
							documentReportFilter.contactId = ((CustomerFilter)filter).customerId;
						break;

						// Customer (6) and provider (8) both write contactId, so if both are
						// present, the one iterated last wins.
						case 8:
							documentReportFilter.contactId = ((ProviderFilter)filter).providerId;
						break;
									  
						case 7:
							// For report 109, the seller filter fills sellerId; for every other
							// document report, the same id goes to cashierId.
							if (this.reportType == 109)
								documentReportFilter.sellerId = ((SellerFilter)filter).sellerId;
							else
								documentReportFilter.cashierId = ((SellerFilter)filter).sellerId;
						break;
						
						case 21:
							documentReportFilter.discountReasonId = ((DiscountReasonFilter)filter).discountReasonId;
						break;
						
						case 13:
							documentReportFilter.posId = ((PosFilter)filter).posId;
						break;

						case 15:
							documentReportFilter.cashCountNumber = ((CashCountFilter)filter).cashCountNumber;
						break;		

						case 17:
							documentReportFilter.priceListId = ((PriceListFilter)filter).priceListId;
						break;	
							
						case 23:
							documentReportFilter.taxId = ((TaxFilter)filter).taxId;
						break; 

						case 22:
							documentReportFilter.paymentMeanId = ((PaymentMeanFilter)filter).paymentMeanId;
						break;	
					
						case 14:
							documentReportFilter.onlyReturns = ((ReturnsFilter)filter).active;
						break;	
							
					}
				}
				// Sort settings are copied once after the loop, whatever filters were present.
				documentReportFilter.orderColumn = filters.reportOrderColumn;
				documentReportFilter.orderDirection = filters.reportOrderDirection;
				
				this.documentReportFilter=documentReportFilter;
				break;
			}
			// Audit reports
			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 306:
			case 307:
			case 309:
			{	
				AuditReportFilter auditReportFilter = new AuditReportFilter();
				Iterator<StatisticsFilter> i = filters.iterator();
				while (i.hasNext())
				{
					StatisticsFilter filter = i.next();
					
					switch(filter.filterType)
					{
						case 1:
							auditReportFilter.setStartDate(((DateFilter)filter).getStartDate());
							auditReportFilter.setEndDate(((DateFilter)filter).getEndDate());
						break;		
								  						
						case 2:
							auditReportFilter.shopId = ((ShopFilter)filter).shopId;
						break;				  
						
						case 4:
							auditReportFilter.familyId = ((FamilyFilter)filter).familyId;
						break;	
						
						case 5:
							// The product filter's productId is stored as productSizeId for audit
							// reports.
							auditReportFilter.productSizeId = ((ProductFilter)filter).productId;
						break;				

						case 6:
							auditReportFilter.customerId = ((CustomerFilter)filter).customerId;
						break;
									  
						case 7:
							auditReportFilter.cashierId = ((SellerFilter)filter).sellerId;
						break;
						
						case 13:
							auditReportFilter.posId = ((PosFilter)filter).posId;
						break;

						case 15:
							auditReportFilter.cashCountNumber = ((CashCountFilter)filter).cashCountNumber;
						break;		
					}
				}
				// isRetail is taken from the filter list itself, not from any individual filter.
				auditReportFilter.isRetail = filters.isRetail;
				auditReportFilter.orderColumn = filters.reportOrderColumn;
				auditReportFilter.orderDirection = filters.reportOrderDirection;
				
				this.auditReportFilter=auditReportFilter;
				break;
			}
			// Dashboard reports
			case 400:
			case 401:
			case 402:
			case 403:
			{
				// DashboardReportFilter does not extend ReportOrderFilter, so no sort settings are
				// copied here.
				DashboardReportFilter dashboardReportFilter = new DashboardReportFilter();
				dashboardReportFilter.isTaxIncluded = filters.isTaxIncluded;
				dashboardReportFilter.reportDataToShow = filters.reportDataToShow;
				dashboardReportFilter.reportDataView = filters.reportDataView;
				Iterator<StatisticsFilter> i = filters.iterator();
				while (i.hasNext())
				{
					StatisticsFilter filter = i.next();
					
					switch(filter.filterType)
					{
						case 1:
							dashboardReportFilter.setStartDate(((DateFilter)filter).getStartDate());
							dashboardReportFilter.setEndDate(((DateFilter)filter).getEndDate());
						break;		
								
						case 10:
							dashboardReportFilter.year = ((YearFilter)filter).year;								
						break;
						
						case 11:
							dashboardReportFilter.month = ((MonthFilter)filter).month;								
						break;

						case 12:
							dashboardReportFilter.day = ((DayFilter)filter).day;								
						break;
						
						case 2:
							dashboardReportFilter.shopId = ((ShopFilter)filter).shopId;
						break;				  
												  
						case 7:
							dashboardReportFilter.cashierId = ((SellerFilter)filter).sellerId;
						break;						  
					}
				}
				this.dashboardReportFilter=dashboardReportFilter;
				break;
			}							
		}
	}	  					   

	// Returns the field for the reportType's group, using the same grouping as initializeFilter;
	// for example, 308 yields the document filter. Callers must cast the result.
	public Object getFilter()
	{
		switch (this.reportType)
		{
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 308:
			case 310:
			case 311:
				return (documentReportFilter);			

			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 306:
			case 307:
			case 309:
				return (auditReportFilter);			

			case 400:
			case 401:
			case 402:
			case 403:
				return (dashboardReportFilter);
		}
		return (null);
	}

	// Stores the object without checking its class, in the field chosen by reportType; an unknown
	// type stores nothing.
	public void setFilter(Object filter)
	{
		switch (this.reportType)
		{
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 105:
			case 106:
			case 107:
			case 108:
			case 109:
			case 110:
			case 111:
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 308:
			case 310:
			case 311:
				documentReportFilter = filter;
			break;			

			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 306:
			case 307:
			case 309:
				auditReportFilter = filter;
			break;	

			case 400:
			case 401:
			case 402:
			case 403:
				dashboardReportFilter = filter;
			break;	
		}
	}
}
