/*
 * Carries one statistics report's result, made of a report type code, its rows and one total
 * object, for XML exchange. reportType decides which of many typed fields hold the rows and the
 * total, so setLines, getLines, appendLines, setTotal and getTotal all switch on it, and it must
 * be set before they are called. Each lines field is an inline list bound to one row class and
 * each total field is bound to one total class, which lets the XML reader rebuild the right types
 * behind Object-typed fields. Changing reportType later makes the getters read other fields
 * without moving any data.
 */
package icg.tpv.entities.statistics.reports;

import icg.tpv.entities.cloud.PagedList;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.statistics.data.AverageDashboard;
import icg.tpv.entities.statistics.data.CashdrawerControlData;
import icg.tpv.entities.statistics.data.ComparativeDashboard;
import icg.tpv.entities.statistics.data.ContactDocumentData;
import icg.tpv.entities.statistics.data.CustomerPendingData;
import icg.tpv.entities.statistics.data.DateDocumentData;
import icg.tpv.entities.statistics.data.DiscountDocumentsData;
import icg.tpv.entities.statistics.data.DiscountReasonDocumentData;
import icg.tpv.entities.statistics.data.DocumentDetailData;
import icg.tpv.entities.statistics.data.DocumentDetailReportTotal;
import icg.tpv.entities.statistics.data.DocumentPendingData;
import icg.tpv.entities.statistics.data.DocumentReportTotal;
import icg.tpv.entities.statistics.data.FamilyDocumentData;
import icg.tpv.entities.statistics.data.PaymentMeanSalesData;
import icg.tpv.entities.statistics.data.PaymentMeansTotal;
import icg.tpv.entities.statistics.data.ProductDocumentData;
import icg.tpv.entities.statistics.data.SellerDocumentData;
import icg.tpv.entities.statistics.data.ServiceChargeDocumentData;
import icg.tpv.entities.statistics.data.ServiceChargeLineData;
import icg.tpv.entities.statistics.data.ShopDocumentData;
import icg.tpv.entities.statistics.data.StockData;
import icg.tpv.entities.statistics.data.StockDetailData;
import icg.tpv.entities.statistics.data.SummaryDashboard;
import icg.tpv.entities.statistics.data.SummaryDashboardDetail;
import icg.tpv.entities.statistics.data.TaxesData;
import icg.tpv.entities.statistics.data.TimeClockControlData;
import icg.tpv.entities.statistics.data.TimeClockControlTotal;
import icg.tpv.entities.statistics.data.TipsData;
import icg.tpv.entities.statistics.filters.ReportFilters;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root (strict = false)
public class ReportContainer extends XMLSerializable {

    // Read by every routing switch; a value with no matching case makes getLines and getTotal
    // return null and makes both setters do nothing.
    @Element(required = false)
    public int reportType = 0;
    // Has no Simple XML annotation, so it is outside the XML mapping; getFilters creates a default
    // ReportFilters on first use.
    private ReportFilters filters;
    // Total fields are declared as Object so setTotal can take any total, while the type attribute
    // tells the XML reader which class to create. This one is shared by the seventeen
    // document-based codes routed to it in getTotal and setTotal.
    @Element(required = false, type = DocumentReportTotal.class)
    private Object documentReportTotal;
    // Used only by DOCUMENT_SALES and DOCUMENT_PURCHASES; the other codes that share
    // detailDocumentDataList have no total.
    @Element(required = false, type = DocumentDetailReportTotal.class)
    private Object documentDetailReportTotal;
    @Element(required = false, type = PaymentMeansTotal.class)
    private Object paymentMeansTotal;
    // Bound to PagedList and used as the total for STOCKS and CASHDRAWER_CONTROL.
    @Element(required = false, type = PagedList.class)
    private Object paginationReportTotal;
    // Total for TIMECLOCK only.
    @Element(required = false, type = TimeClockControlTotal.class)
    private Object timeClockControlTotal;

    // Dashboard objects are reached only through getTotal and setTotal; dashboard codes have no
    // lines field, so for them the total is the whole payload.
    @Element(required = false, type = AverageDashboard.class)
    private Object averageDashboard;
    @Element(required = false, type = SummaryDashboard.class)
    private Object summaryDashboard;
    @Element(required = false, type = SummaryDashboardDetail.class)
    private Object summaryDashboardDetail;
    @Element(required = false, type = ComparativeDashboard.class)
    private Object comparativeDashboard;
    
    // With inline = true each row is written as a repeated sellerData element straight under the
    // root, with no wrapping list element; the same holds for every list below, and a null list is
    // left out.
    @ElementList(entry = "sellerData", type = SellerDocumentData.class, inline = true, required = false)
    private List<Object> sellerDocumentDataList = null;
    @ElementList(entry = "serviceChargeData", type = ServiceChargeDocumentData.class, inline = true, required = false)
    private List<Object> serviceChargeDocumentDataList = null; 
    @ElementList(entry = "serviceChargeLineData", type = ServiceChargeLineData.class, inline = true, required = false)
    private List<Object> serviceChargeLineDataList = null;     
    // Shared by SALES_BY_CUSTOMER and PURCHASES_BY_PROVIDER.
    @ElementList(entry = "contactData", type = ContactDocumentData.class, inline = true, required = false)
    private List<Object> contactDocumentDataList = null;    
    @ElementList(entry = "dateData", type = DateDocumentData.class, inline = true, required = false)
    private List<Object> dateDocumentDataList = null;      
    @ElementList(entry = "shopData", type = ShopDocumentData.class, inline = true, required = false)
    private List<Object> shopDocumentDataList = null; 
    // Shared by SALES_BY_PRODUCT, PURCHASES_BY_PRODUCT and PRICELISTS; PRICELISTS has no total.
    @ElementList(entry = "productData", type = ProductDocumentData.class, inline = true, required = false)
    private List<Object> productDocumentDataList = null;     
    @ElementList(entry = "familyData", type = FamilyDocumentData.class, inline = true, required = false)
    private List<Object> familyDocumentDataList = null; 
    // Shared by DOCUMENT_SALES, DOCUMENT_PURCHASES, TAXES_DETAIL and PAYMENT_MEANS_DETAIL.
    @ElementList(entry = "detailData", type = DocumentDetailData.class, inline = true, required = false)
    private List<Object> detailDocumentDataList = null;
    @ElementList(entry = "discountReasonData", type = DiscountReasonDocumentData.class, inline = true, required = false)
    private List<Object> discountReasonDataList = null;
    // Shared by DISCOUNT_BY_SELLER and DISCOUNT_DETAILS, neither of which has a total.
    @ElementList(entry = "discountDetailData", type = DiscountDocumentsData.class, inline = true, required = false)
    private List<Object> discountDetailDataList = null;    
    @ElementList(entry = "timeClockData", type = TimeClockControlData.class, inline = true, required = false)
    private List<Object> timeClockDataList = null;
    // TAXES rows live here, but TAXES has no total case, so its total is never kept.
    @ElementList(entry = "taxData", type = TaxesData.class, inline = true, required = false)
    private List<Object> taxDataList = null;  
    @ElementList(entry = "paymentMeanData", type = PaymentMeanSalesData.class, inline = true, required = false)
    private List<Object> paymentMeanDataList = null;
    @ElementList(entry = "stockData", type = StockData.class, inline = true, required = false)
    private List<Object> stockDataList = null;
    // STOCKS_DETAIL has rows only; a total passed for it is dropped.
    @ElementList(entry = "stockDetail", type = StockDetailData.class, inline = true, required = false)
    private List<Object> stockDetailDataList = null;
    @ElementList(entry = "cashdrawerControlData", type = CashdrawerControlData.class, inline = true, required = false)
    private List<Object> cashdrawerControlDataList = null;
    @ElementList(entry = "customerPendingData", type = CustomerPendingData.class, inline = true, required = false)
    private List<Object> customerPendingDataList = null;
    @ElementList(entry = "documentPendingData", type = DocumentPendingData.class, inline = true, required = false)
    private List<Object> documentPendingDataList = null;
    @ElementList(entry = "tipsData", type = TipsData.class, inline = true, required = false)
    private List<Object> tipsDataList = null;
    
    // Leaves reportType at 0, which matches no case, so set reportType before adding lines or a
    // total.
    public ReportContainer() {

    }

    // Stores reportType first because setLines and setTotal route by it. The rows are copied into
    // a new ArrayList<Object>, which turns a List<?> into the List<Object> the fields need and
    // gives appendLines a list it can add to; a null lines argument stays null. Example: new
    // ReportContainer(ReportType.TAXES, rows, t) puts the copy in taxDataList and drops t, because
    // TAXES has no total case.
    public ReportContainer(int reportType, List<?> lines, Object total) {
        this.reportType = reportType;
        List<Object> linesList = null;
        if (lines != null) {
            linesList = new ArrayList<>();
            // Shallow copy: the row objects themselves are still shared with the caller.
            for (Object o : lines) {
                linesList.add(o);
            }
        }
        this.setLines(linesList);
        this.setTotal(total);
    }

    // Creates and keeps an empty ReportFilters on first call, so the result is never null, even
    // after setFilters(null).
    public ReportFilters getFilters() {
        if (this.filters == null) {
            this.filters = new ReportFilters();
        }
        return this.filters;
    }

    public void setFilters(ReportFilters filters) {
        this.filters = filters;
    }
    
    // Maps reportType to the field that holds its rows and returns that list itself, not a copy,
    // so changes made by the caller show up in this container. Several codes share one field; for
    // example SALES_BY_PRODUCT, PURCHASES_BY_PRODUCT and PRICELISTS all read
    // productDocumentDataList. Dashboard codes, unknown codes and any type whose list was never
    // set give null.
    public List<Object> getLines() {
        switch (this.reportType) {
            case ReportType.SALES_BY_PRODUCT:
            case ReportType.PURCHASES_BY_PRODUCT:
            case ReportType.PRICELISTS:
                return this.productDocumentDataList;

            case ReportType.SALES_BY_CASHIER:
                return this.sellerDocumentDataList;
                
            case ReportType.SALES_BY_CUSTOMER:
            case ReportType.PURCHASES_BY_PROVIDER:
                return this.contactDocumentDataList;

            case ReportType.SALES_BY_DATE:
            case ReportType.PURCHASES_BY_DATE:
                return this.dateDocumentDataList;

            case ReportType.SALES_BY_SHOP:
            case ReportType.PURCHASES_BY_SHOP:
                return this.shopDocumentDataList;

            case ReportType.DOCUMENT_SALES:
            case ReportType.DOCUMENT_PURCHASES:
            case ReportType.TAXES_DETAIL:
                return this.detailDocumentDataList;

            case ReportType.PURCHASES_BY_FAMILY:
            case ReportType.SALES_BY_FAMILY:
                return this.familyDocumentDataList;

            case ReportType.DISCOUNT_REASONS:
                return this.discountReasonDataList;

            case ReportType.DISCOUNT_BY_SELLER:
            case ReportType.DISCOUNT_DETAILS:
                return this.discountDetailDataList;

            case ReportType.SERVICE_CHARGE:
                return this.serviceChargeDocumentDataList;
                
            case ReportType.SERVICE_CHARGE_LINES:
                return this.serviceChargeLineDataList;
                
            case ReportType.PAYMENT_MEANS:
                return this.paymentMeanDataList;
                
            case ReportType.TAXES:
                return this.taxDataList;
                
            case ReportType.STOCKS:
                return this.stockDataList;
                
            case ReportType.STOCKS_DETAIL:
                return this.stockDetailDataList;
                
            case ReportType.TIMECLOCK:
                return this.timeClockDataList;

            case ReportType.CASHDRAWER_CONTROL:
                return this.cashdrawerControlDataList;
                
            case ReportType.CUSTOMER_PENDINGS:
                return this.customerPendingDataList;

            case ReportType.DOCUMENT_PENDINGS:
                return this.documentPendingDataList;                
                
            case ReportType.TIPS:
                return this.tipsDataList;
                
            // Returns the same field as DOCUMENT_SALES; setLines also routes this code there, so
            // the two stay in step.
            case ReportType.PAYMENT_MEANS_DETAIL:
                return this.detailDocumentDataList;
                            
            default:
                return null;
        }
    }

    // Stores the given list by reference in the field chosen by reportType, matching getLines case
    // for case. Codes without a case, such as the dashboards, fall through the switch and the list
    // is dropped. Passing null clears that field, which is then left out of the XML.
    public void setLines(List<Object> documentLines) {
        switch (this.reportType) {
            case ReportType.SALES_BY_PRODUCT:
            case ReportType.PURCHASES_BY_PRODUCT:    
            case ReportType.PRICELISTS:
                this.productDocumentDataList = documentLines;
                break;

            case ReportType.SALES_BY_CASHIER:
                this.sellerDocumentDataList = documentLines;
                break;            
                
            case ReportType.SALES_BY_CUSTOMER:
            case ReportType.PURCHASES_BY_PROVIDER:
                this.contactDocumentDataList = documentLines;
                break;

            case ReportType.SALES_BY_DATE:
            case ReportType.PURCHASES_BY_DATE:
                this.dateDocumentDataList = documentLines;
                break;

            case ReportType.SALES_BY_SHOP:
            case ReportType.PURCHASES_BY_SHOP:
                this.shopDocumentDataList = documentLines;
                break;

            // These four codes share detailDocumentDataList, so getLines returns the same list for
            // any of them.
            case ReportType.DOCUMENT_SALES:
            case ReportType.DOCUMENT_PURCHASES:    
            case ReportType.PAYMENT_MEANS_DETAIL:    
            case ReportType.TAXES_DETAIL:
                this.detailDocumentDataList = documentLines;
                break;

            case ReportType.PURCHASES_BY_FAMILY:
            case ReportType.SALES_BY_FAMILY:
                this.familyDocumentDataList = documentLines;
                break;

            case ReportType.DISCOUNT_REASONS:
                this.discountReasonDataList = documentLines;
                break;
                
            case ReportType.DISCOUNT_BY_SELLER:
            case ReportType.DISCOUNT_DETAILS:                
                this.discountDetailDataList = documentLines;
                break;

            case ReportType.SERVICE_CHARGE:
                this.serviceChargeDocumentDataList = documentLines;
                break;                
                
            case ReportType.SERVICE_CHARGE_LINES:
                this.serviceChargeLineDataList = documentLines;
                break;      
                
            case ReportType.PAYMENT_MEANS:
                this.paymentMeanDataList = documentLines;
                break;
                
            case ReportType.TAXES:
                this.taxDataList = documentLines;
                break;
                
            case ReportType.STOCKS:
                this.stockDataList = documentLines;
                break;
                
            case ReportType.STOCKS_DETAIL:
                this.stockDetailDataList = documentLines;
                break;
                
            case ReportType.TIMECLOCK:
                this.timeClockDataList = documentLines;
                break;

            case ReportType.CASHDRAWER_CONTROL:
                this.cashdrawerControlDataList = documentLines;
                break;                
                
            case ReportType.CUSTOMER_PENDINGS:
                this.customerPendingDataList = documentLines;
                break;
                
            case ReportType.DOCUMENT_PENDINGS:
                this.documentPendingDataList = documentLines;
                break;
                
            case ReportType.TIPS:
                this.tipsDataList = documentLines;
                break;                
        }
    }
    
    // Adds rows to the list of the current report type. If a list is already there, each new row
    // is added to it in place, so that list must accept add, and a null newLines changes nothing.
    // If none is there, newLines itself is stored without a copy, and later appends grow the
    // caller's list. Example: for TIPS, appendLines(a) with 2 rows stores a; appendLines(b) with 3
    // rows then leaves a with 5. For a code with no lines field the rows are not kept.
    public void appendLines(List<Object> newLines){
        List<Object> currentLines = this.getLines();
        if (currentLines != null) {
            if (newLines != null) {
                for (Object o : newLines) {
                    currentLines.add(o);
                }
            }
        } else {
            // setLines keeps the caller's list by reference here, whereas the constructor stores a
            // copy.
            this.setLines(newLines);
        }
    }

    // Returns the total for reportType as a plain Object; callers cast it to the class bound on
    // the chosen field, e.g. DocumentReportTotal for SALES_BY_DATE or PagedList for STOCKS.
    // DISCOUNT_DETAILS, DISCOUNT_BY_SELLER, TAXES, PRICELISTS, STOCKS_DETAIL,
    // PAYMENT_MEANS_DETAIL, TAXES_DETAIL and unknown codes have no case and get null.
    public Object getTotal() {
        switch (this.reportType) {
            case ReportType.SALES_BY_CASHIER:    
            case ReportType.SALES_BY_CUSTOMER:
            case ReportType.SALES_BY_PRODUCT:
            case ReportType.SALES_BY_DATE:
            case ReportType.SALES_BY_SHOP:
            case ReportType.SALES_BY_FAMILY:
            case ReportType.DISCOUNT_REASONS:    
            case ReportType.PURCHASES_BY_PROVIDER:
            case ReportType.PURCHASES_BY_PRODUCT:
            case ReportType.PURCHASES_BY_DATE:
            case ReportType.PURCHASES_BY_SHOP:
            case ReportType.PURCHASES_BY_FAMILY:
            case ReportType.SERVICE_CHARGE:
            case ReportType.SERVICE_CHARGE_LINES:
            case ReportType.CUSTOMER_PENDINGS:
            case ReportType.DOCUMENT_PENDINGS:
            case ReportType.TIPS:
                return this.documentReportTotal;

            case ReportType.DOCUMENT_SALES:
            case ReportType.DOCUMENT_PURCHASES:    
                return this.documentDetailReportTotal;

            case ReportType.PAYMENT_MEANS: 
                return this.paymentMeansTotal;
                
            case ReportType.STOCKS:
            case ReportType.CASHDRAWER_CONTROL:
                return this.paginationReportTotal;
                
            case ReportType.TIMECLOCK:
                return this.timeClockControlTotal;

            case ReportType.AVERAGE_DASHBOARD:
                return this.averageDashboard;
                
            case ReportType.SUMMARY_DASHBOARD:
                return this.summaryDashboard;
                
            case ReportType.SUMMARY_DASHBOARD_DETAIL:
                return this.summaryDashboardDetail;
                
            case ReportType.COMPARATIVE_DASHBOARD:
                return this.comparativeDashboard;
        }
        return null;
    }

    // Matches getTotal case for case, so a value set here is returned by getTotal as long as
    // reportType is unchanged. The object is stored by reference with no check against the class
    // bound on the field, and codes without a case drop it.
    public void setTotal(Object total) {
        switch (this.reportType) {
            case ReportType.SALES_BY_CASHIER:
            case ReportType.SALES_BY_CUSTOMER:
            case ReportType.SALES_BY_PRODUCT:
            case ReportType.SALES_BY_DATE:
            case ReportType.SALES_BY_FAMILY:
            case ReportType.SALES_BY_SHOP:
            case ReportType.PURCHASES_BY_PROVIDER:
            case ReportType.PURCHASES_BY_PRODUCT:
            case ReportType.PURCHASES_BY_DATE:
            case ReportType.PURCHASES_BY_SHOP:
            case ReportType.PURCHASES_BY_FAMILY:
            case ReportType.SERVICE_CHARGE:
            case ReportType.SERVICE_CHARGE_LINES:
            case ReportType.DISCOUNT_REASONS:
            case ReportType.CUSTOMER_PENDINGS:
            case ReportType.DOCUMENT_PENDINGS:
            case ReportType.TIPS:
                this.documentReportTotal = total;
                break;

            case ReportType.DOCUMENT_SALES:
            case ReportType.DOCUMENT_PURCHASES:    
                this.documentDetailReportTotal = total;
                break;

            case ReportType.PAYMENT_MEANS:  
                this.paymentMeansTotal = total;
                break;
                
            case ReportType.STOCKS:
            case ReportType.CASHDRAWER_CONTROL:
                this.paginationReportTotal = total;
                break;

            case ReportType.TIMECLOCK:
                this.timeClockControlTotal = total;
                break;                
                
            case ReportType.AVERAGE_DASHBOARD:
                this.averageDashboard = total;
                break;
                
            case ReportType.SUMMARY_DASHBOARD:
                this.summaryDashboard = total;
                break;
                
            case ReportType.SUMMARY_DASHBOARD_DETAIL:
                this.summaryDashboardDetail = total;
                break;
                
            case ReportType.COMPARATIVE_DASHBOARD:
                this.comparativeDashboard = total;
                break;
        }
    }

}
