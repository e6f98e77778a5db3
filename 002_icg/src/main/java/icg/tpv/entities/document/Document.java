/*
 * Models a document of the point of sale as a header, lines, taxes, payment means and cash-in
 * records, serialized through the Simple XML framework. Header discount, service charge, total
 * rounding and payment-mean charges move between header fields and special line types:
 * convertLinesToDiscountAndServiceCharge pulls them out of the lines into the header, and the
 * convert-in-line methods add them back as new lines numbered after the highest existing one. The
 * static tree methods switch between a flat line list, whose modifiers point at parents by line
 * number, and a nested tree of modifiers. Payment means keep a back-reference to their document,
 * set through setPaymentMeans.
 */
package icg.tpv.entities.document;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Document extends BaseEntity {

	private static final long serialVersionUID = -6650123146181246698L;
	@Element (required=false)
	private DocumentHeader header=null;
	@ElementList (entry="line", inline=true, type=DocumentLine.class, required=false)
	private DocumentLines lines=null;
	@ElementList (entry="tax", inline=true, type=DocumentTax.class, required=false)
	private DocumentTaxes taxes=null;
	@ElementList (entry="cashInDocs", inline=true, required=false)
	private List<CashInDocument> cashInDocuments;
	@ElementList (entry="paymentMean", inline=true, type=DocumentPaymentMean.class, required=false)
	private DocumentPaymentMeans paymentMeans;
	/**
	 * Carries no Simple annotation, so it is neither written nor read with the XML.
	 */
	public SubTotal subTotal;
	@ElementList (entry="summaryLine", inline=true, required=false)
	public List<DocumentLineSummary> summaryLines=null;	
	@ElementList (entry="documentData", inline=true, required=false)
	public List<DocumentData> documentDataList=null;
	@Element (required=false)
	public boolean isDeleted=false;
	
	///Campos calculados no enviados ni grabados en BBDD
	public boolean isCashdroNotAvailableChange=false;
	
	public static final int INFO_HEADER = 1;
	public static final int INFO_LINES = 2;
	public static final int INFO_TAXES = 3;
	public static final int INFO_PAYMENTMEANS = 4;
	public static final int INFO_SHOP = 5;
	public static final int INFO_PROVIDER = 6;
	public static final int INFO_CUSTOMER = 7;
	public static final int INFO_SELLER = 8;
	public static final int INFO_CURRENCY = 9;
	
	/**
	 * Cash-in documents start null and are created on first use by getCashInDocuments.
	 */
	public Document()
	{
		this.header=new DocumentHeader();
		this.lines=new DocumentLines();
		this.taxes=new DocumentTaxes();
		this.cashInDocuments=null;
		this.setPaymentMeans(new DocumentPaymentMeans());
	}

	/**
	 * Header, lines, taxes and payment means are copied through their copy constructors, and
	 * cash-in records one by one; subTotal, summaryLines, documentDataList and isDeleted are not
	 * copied and keep their defaults.
	 */
	public Document(Document documentToCopy)
	{
		if (documentToCopy==null) {
			this.header=new DocumentHeader();
			this.lines=new DocumentLines();
			this.taxes=new DocumentTaxes();
			this.cashInDocuments=null;
			this.setPaymentMeans(new DocumentPaymentMeans());
		} else {
			this.header=new DocumentHeader(documentToCopy.getHeader());
			this.lines=new DocumentLines(documentToCopy.getLines());
			this.taxes=new DocumentTaxes(documentToCopy.getTaxes());
			if (documentToCopy.cashInDocuments!=null) {
				this.cashInDocuments = new ArrayList<>();
				for (CashInDocument cashInDocToCopy: documentToCopy.cashInDocuments) {
					this.cashInDocuments.add(new CashInDocument(cashInDocToCopy));
				}
			}
			// Goes through the setter so the copied payment means point back to this new document
			// rather than to the source.
			this.setPaymentMeans(new DocumentPaymentMeans(documentToCopy.paymentMeans));
		}
	}

	public DocumentHeader getHeader() {
		return header;
	}

	public void setHeader(DocumentHeader header) {
		this.header = header;
	}

	public DocumentLines getLines() {
		return lines;
	}

	public void setLines(DocumentLines  lines) {
		this.lines = lines;
	}
	
	public DocumentTaxes getTaxes() {
		return taxes;
	}

	public void setTaxes(DocumentTaxes taxes) {
		this.taxes = taxes;
	}

	public DocumentPaymentMeans getPaymentMeans() {
		return paymentMeans;
	}

	/**
	 * Keeps the back-reference in step; a null value is stored without one.
	 */
	public void setPaymentMeans(DocumentPaymentMeans paymentMeans) {
		this.paymentMeans = paymentMeans;
		if (this.paymentMeans!=null)
			this.paymentMeans.setDocument(this);
	}

	/**
	 * Creates the list on demand, so callers never get null even when XML reading left the field
	 * empty.
	 */
	public List<CashInDocument> getCashInDocuments() {
		if (cashInDocuments==null)
			cashInDocuments=new ArrayList<>();
		return cashInDocuments;
	}

	public void setCashInDocuments(List<CashInDocument> cashInDocuments) {
		this.cashInDocuments = cashInDocuments;
	}

	public DocumentLine getLastLine() {
		// Returns null for an empty document; lines itself must not be null.
		return (lines.size()>0) ? lines.get(lines.size()-1) : null;
	}

	public int getDocumentKind()
	{
		return this.header.documentKind;
	}

	public void setDocumentKind(int documentKind)
	{
		this.header.documentKind=documentKind;
	}

	public String getDocumentKindDescription()
	{
		String docName;

		// Kinds 1, 9 and 10 share the sale label; any kind not listed gives an empty string.
		switch (this.getDocumentKind()) {
		case 1:
		case 9:
		case 10:
			docName=MsgCloud.getMessage("Sale").toUpperCase();
			break;
		case 15:
			docName=MsgCloud.getMessage("Labels").toUpperCase();
			break;
		case 3:
			docName=MsgCloud.getMessage("Purchase").toUpperCase();
			break;
		case 5:
			docName=MsgCloud.getMessage("Inventory").toUpperCase();
			break;
		default:
			docName="";
			break;
		}

		return docName;
	}

	public boolean isEmpty() {
		// A null line list counts as empty as well as a list with no lines.
		return (this.getLines()==null || this.getLines().size()==0);
	}

	public boolean hasAlias() {
		String alias = this.getHeader().alias;
		return (alias!=null  && !alias.isEmpty());
	}

	public String getCurrencyInitials() {
		// Returns an empty string when there is no header or no currency.
		return (getHeader()!=null && getHeader().getCurrency()!=null)?getHeader().getCurrency().getInitials():"";
	}

	public boolean isPositiveAmount() {
		// These three checks read the sign of the header net amount only, not the lines.
		return (this.getHeader().getNetAmount().compareTo(BigDecimal.ZERO)>0);
	}
	
	public boolean isNegativeAmount() {
		return (this.getHeader().getNetAmount().compareTo(BigDecimal.ZERO)<0);
	}
	
	public boolean isZeroAmount() {
		return (this.getHeader().getNetAmount().compareTo(BigDecimal.ZERO)==0);
	}
	
	/**
	 * Retorna verdadero si se trata de un documento nuevo que no ha sido guardado en la base de datos (nunca aparcado ni se le asignó la mesa)
	 */
	public boolean isNewDocument() {

		boolean newDocument=true;

		// Any alias, room or table means the document has been stored; all three must be absent
		// for it to count as new.
		if (hasAlias() || header.roomId!=0 || header.tableId!=0)
			newDocument=false;

		return newDocument;
	}

	public int getMaxKitchenOrder() {
		// Starts at zero, so an empty document or one whose orders are all zero or below gives 0.
		int maxKitchenOrder=0;
		for (DocumentLine line: lines) {
			if (line.kitchenOrder>maxKitchenOrder)
				maxKitchenOrder=line.kitchenOrder;
		}
		return maxKitchenOrder;
	}

	/**
	 * Sums only NORMAL lines, each rounded to the currency's decimal count with HALF_UP. Example
	 * with 2 decimals: 2 units at 3.333 give 6.666, rounded to 6.67; with no modifiers and a 10
	 * discount, 6.67 × 0.9 = 6.003, rounded to 6.00. The header currency must be set.
	 */
	public BigDecimal getSubTotal() {

		BigDecimal subTotal = BigDecimal.ZERO;
		BigDecimal lineSubTotal, modifierAmount;
		int roundingLevel = this.getHeader().getCurrency().decimalCount;
		for (DocumentLine line: this.getLines()) {
			if (line.lineType==DocumentLine.LineType.NORMAL) {//item
				lineSubTotal = new BigDecimal(line.getUnits()).multiply(line.getPrice()).setScale(roundingLevel,RoundingMode.HALF_UP);
				modifierAmount = line.getModifiersAmount(roundingLevel);
				lineSubTotal = lineSubTotal.add(modifierAmount);
				//if discount apply it
				if (line.discount!=0.0) {
					// The discount is applied in double arithmetic, which is why the result is
					// rounded again on the next line.
					lineSubTotal = new BigDecimal(lineSubTotal.doubleValue() * (1.0-(line.discount/100)));
				}
				lineSubTotal = lineSubTotal.setScale(roundingLevel,RoundingMode.HALF_UP);
				subTotal = subTotal.add(lineSubTotal);
			}
		}
		return subTotal;
	}

	public String getSubTotalAsString() {
		// Without a currency the plain BigDecimal text is returned, with no decimal or initials
		// formatting.
		return this.header.getCurrency()!=null?DecimalUtils.getAmountAsString(this.getSubTotal(),this.header.getCurrency().decimalCount, this.header.getCurrency().getInitials(), this.header.getCurrency().initialsBefore):this.getSubTotal().toString();
	}

	public String getSubTotalAsString(boolean showCurrency) {
		// When showCurrency is false the amount keeps the currency's decimal count but loses its
		// initials.
		return (this.header.getCurrency()!=null) ? (showCurrency ? DecimalUtils.getAmountAsString(this.getSubTotal(), this.header.getCurrency().decimalCount, this.header.getCurrency().getInitials(), this.header.getCurrency().initialsBefore) : DecimalUtils.getAmountAsString(this.getSubTotal(), this.header.getCurrency().decimalCount)) : this.getSubTotal().toString();
	}

	/**
	 * Weighed products count once each whatever their weight; other lines add their units.
	 * Example: 2 units, a weighed line and 1.5 units give 4.5, returned as 4; the absolute value
	 * makes a refund with negative units give a positive count.
	 */
	public int getProductsCount() {
		double count = 0;
		for (DocumentLine line: this.getLines()) {
			if (line.lineType==DocumentLine.LineType.NORMAL) {//item
				if (line.isProductByWeight)
					count++;
				else
					count+=line.getUnits();
			}
		}
		return (int)Math.abs(count);
	}

	public void setCustomer(Customer customer) {

		//customers may store some extra document data
		if (documentDataList==null)
			documentDataList = new ArrayList<>();
		// The customer's extra data is stored before the header is changed, keyed by the current
		// document id.
		DocumentDataBuilder.assignCustomerData(this.getHeader().getDocumentId(), this.documentDataList, customer);

		//assign the customer to the header
		this.getHeader().setCustomer(customer);
	}

	/**
	 * Each special line is turned back into header data and dropped from the lines; removal waits
	 * until the loop ends so the list is not changed while it is being iterated.
	 */
	public void convertLinesToDiscountAndServiceCharge() {
		Discount headerDiscount = header.getDiscount();
		List<DocumentLine> linesToRemove = new ArrayList<DocumentLine>();

		for (DocumentLine line : lines) {
			if (line.lineType == DocumentLine.LineType.DISCOUNT) {//header discount
				linesToRemove.add(line);
				// Line amounts are negated before being added, so a discount line with net -5
				// raises the header discount with taxes by 5.
				headerDiscount.setDiscountAmountWithTaxes(headerDiscount.getDiscountAmountWithTaxes().add(line.getNetAmount().negate()));
				headerDiscount.setDiscountAmount(headerDiscount.getDiscountAmount().add(line.getBaseAmount().negate()));
				headerDiscount.discountPercentage = line.discount;
				headerDiscount.discountReasonId = line.productId;
				
				//we assign discount percentage or amount depending on the header discount type
				if (header.discountType==0)
					header.setDiscountPercentage(new BigDecimal(line.discount));
				else if (header.discountType==1) {
					if (header.isTaxIncluded) {
						header.setDiscountByAmount(headerDiscount.getDiscountAmountWithTaxes());
						header.getDiscount().discountByAmount = headerDiscount.getDiscountAmountWithTaxes().doubleValue();
					}else {
						header.setDiscountByAmount(headerDiscount.getDiscountAmount());
						header.getDiscount().discountByAmount = headerDiscount.getDiscountAmount().doubleValue();
					}
				}
			}else if (line.lineType == DocumentLine.LineType.SERVICE_CHARGE) {//service charge
				linesToRemove.add(line);

				// Each service-charge line replaces the header charge, so with several such lines
				// the last one wins.
				header.serviceCharge = new ServiceCharge();
				header.serviceCharge.applyBeforeDiscount = this.getHeader().serviceChargeBeforeDiscounts;
				header.serviceCharge.setAmountWithTaxes(line.getNetAmount());
				header.serviceCharge.setAmount(line.getBaseAmount());
				header.serviceCharge.percentage = line.discount;
				header.setServiceChargePercentage(new BigDecimal(line.discount));

				// Only the first tax of the line is carried into the charge, always at position 1.
				if (line.getTaxes().size()>0){
					DocumentLineTax lineTax = line.getTaxes().get(0);
					Tax tax = new Tax();
					tax.taxId = lineTax.taxId;
					tax.percentage = lineTax.percentage;
					tax.position = 1;
					
					header.serviceCharge.tax = tax;
				}
			}else if (line.lineType==DocumentLine.LineType.TOTAL_ROUNDING) {//total rounding
				linesToRemove.add(line);
				header.setTotalRounding(line.getNetAmount());
			}else if (line.lineType==DocumentLine.LineType.PAYMENTMEAN_CHARGE_DISCOUNT) {//payment mean
				// Payment-mean charges are not merged into the header discount; the line itself
				// moves to headerDiscountLines, renamed after its payment mean.
				if (header.headerDiscountLines==null)
					header.headerDiscountLines = new ArrayList<DocumentLine>();

				DocumentPaymentMean lineParentPaymentMean = null;
				for(DocumentPaymentMean paymentMean: this.getPaymentMeans()){
					// The parent is the payment mean whose lineNumber equals the line's
					// paymentMeanLineNumber; with no match the name starts empty.
					if(paymentMean.lineNumber == line.paymentMeanLineNumber){
						lineParentPaymentMean = paymentMean;
						break;
					}
				}

				String lineName = "";
				if(lineParentPaymentMean != null)
					lineName = lineParentPaymentMean.getPaymentMeanName();
				// Example: a mean named Card with discount 2.5 gives "Card +2.5%", and with -3
				// gives "Card -3.0%".
				if(line.discount != 0){//Add additional information for the fee in the line name (value+%)
					lineName+=(line.discount>0) ? " +" : " -";
					lineName+=Math.abs(line.discount)+"%";
				}

				line.setProductName(lineName);//Add fees to the header discount lines used to show charge and discount lines in Tpv
				header.headerDiscountLines.add(line);
				linesToRemove.add(line);
			}
		}

		for (DocumentLine line: linesToRemove) {
			lines.remove(line);
		}
	}

	public void convertServiceChargeInDocumentLine() {

		// A charge with a zero percentage adds no line, even if it has an amount.
		if (this.getHeader().serviceCharge!=null && this.getHeader().serviceCharge.percentage!=0.0) {
			this.getHeader().setServiceChargePercentage(new BigDecimal(this.getHeader().serviceCharge.percentage));
			this.getHeader().serviceChargeBeforeDiscounts = this.getHeader().serviceCharge.applyBeforeDiscount;
			
			DocumentLine line = new DocumentLine();
			line.setNew(true);
			line.lineType = DocumentLine.LineType.SERVICE_CHARGE;//service charge
			line.setDocumentId(this.getHeader().getDocumentId());
			line.setInvoiceId(this.getHeader().getDocumentId());
			// Numbered one above the highest current line number so it cannot clash with an
			// existing line.
			line.lineNumber = this.getLines().getMaxLineNumber()+1;
			line.setNewLineId();
			line.productId = 0;
			line.discount = this.getHeader().serviceCharge.percentage;
			line.setUnits(1);
			// Price and base amount both take the charge amount, with one unit, so the line totals
			// the charge before taxes.
			line.setPrice(this.getHeader().serviceCharge.getAmount());
			line.setBaseAmount(this.getHeader().serviceCharge.getAmount());
			line.setNetAmount(this.getHeader().serviceCharge.getAmountWithTaxes());
			
			if (this.getHeader().serviceCharge.tax!=null) {
				DocumentLineTax tax = new DocumentLineTax();
				tax.setNew(true);
				tax.setDocumentId(line.getDocumentId());
				// The tax takes the new line's number so it links to this line.
				tax.lineNumber = line.lineNumber;
				tax.taxId = this.getHeader().serviceCharge.tax.taxId;
				tax.percentage = this.getHeader().serviceCharge.tax.percentage;
				line.getTaxes().add(tax);
			}
			
			this.getLines().add(line);
		}
		
	}

	/**
	 * Lines whose type is not PAYMENTMEAN_CHARGE_DISCOUNT are retyped as DISCOUNT; each line gets
	 * the document id, a fresh id and the next line number, then is added.
	 */
	public void convertHeaderDiscountInDocumentLines() {
		if(this.getHeader().headerDiscountLines != null && this.getHeader().headerDiscountLines.size()>0){
			for(DocumentLine line : this.getHeader().headerDiscountLines){
				if(line.lineType != DocumentLine.LineType.PAYMENTMEAN_CHARGE_DISCOUNT) {
					line.lineType = DocumentLine.LineType.DISCOUNT;//headerDiscount
				}
				line.setDocumentId(this.getHeader().getDocumentId());
				line.setInvoiceId(this.getHeader().getDocumentId());
				// Read again after each add, so with a highest number of 7 the lines get 8, 9 and
				// so on.
				line.lineNumber=this.getLines().getMaxLineNumber()+1;
				line.setNewLineId();
				line.setNew(true);

				this.getLines().add(line);
			}
		}
	}

	public void convertTotalRoundingInDocumentLine() {

		// A zero rounding adds no line; base and net both carry the rounding amount.
		if (getHeader().getTotalRounding().compareTo(BigDecimal.ZERO)!=0) {
			DocumentLine line = new DocumentLine();
			line.setNew(true);
			line.lineType = DocumentLine.LineType.TOTAL_ROUNDING;//total rounding
			line.setDocumentId(this.getHeader().getDocumentId());
			line.setInvoiceId(this.getHeader().getDocumentId());
			line.lineNumber = this.getLines().getMaxLineNumber()+1;
			line.setNewLineId();
			line.productId = 0;
			line.discount = 0.0;
			line.setUnits(1);
			line.setBaseAmount(this.getHeader().getTotalRounding());
			line.setNetAmount(this.getHeader().getTotalRounding());
			getLines().add(line);
		}
	}

	/**
	 * Removes every non-NORMAL line, including payment-mean charge lines, leaving only items.
	 */
	public void removeDiscountAndServiceChargeLines(){
		List<DocumentLine> linesToDelete = new ArrayList<DocumentLine>();
		for(DocumentLine line: this.getLines()){
			if(line.lineType != DocumentLine.LineType.NORMAL){//not an item
				linesToDelete.add(line);
			}
		}

		for(DocumentLine lineToDelete: linesToDelete){
			this.getLines().remove(lineToDelete);
		}
	}
	
	/**
	 * Percentage and reason are copied as they are, but the amount is negated: another document's
	 * 5 becomes -5 here.
	 */
	public void assignHeaderDiscountFromOther(Document other) {
		Discount otherHeaderDiscount = other.getHeader().getDiscount();
		
		if (otherHeaderDiscount!=null) {
			
			this.getHeader().setDiscountPercentage(new BigDecimal(otherHeaderDiscount.discountPercentage));
			this.getHeader().setDiscountByAmount((new BigDecimal(otherHeaderDiscount.discountByAmount)).negate());
			this.getHeader().discountReasonId = otherHeaderDiscount.discountReasonId;
			
			this.getHeader().getDiscount().discountPercentage = otherHeaderDiscount.discountPercentage;
			this.getHeader().getDiscount().discountByAmount = -otherHeaderDiscount.discountByAmount;					
			this.getHeader().getDiscount().discountReasonId = otherHeaderDiscount.discountReasonId;
			this.getHeader().getDiscount().discountReasonName = otherHeaderDiscount.discountReasonName;
			this.getHeader().getDiscount().mustBePrinted = otherHeaderDiscount.mustBePrinted;
		}
	}
	
	/**
	 * Any existing header discount lines are cleared first, then each line of the other document
	 * is copied into a new line, so the two documents share no line objects.
	 */
	public void assignHeaderDiscountLinesFromOther(Document other, boolean negativeDocument) {
		DocumentLine headerDiscountLine;
		
		List<DocumentLine> headerDiscountLines = this.header.headerDiscountLines;
		if(headerDiscountLines==null) {
			headerDiscountLines = new ArrayList<>();
			this.header.headerDiscountLines = headerDiscountLines;
		}else
			headerDiscountLines.clear();
		
		List<DocumentLine> otherHeaderDiscountLines = other.getHeader().headerDiscountLines;
		if(otherHeaderDiscountLines != null) {
			for (DocumentLine otherHeaderDiscountLine: otherHeaderDiscountLines) {
				headerDiscountLine = new DocumentLine();
				headerDiscountLine.assign(otherHeaderDiscountLine);

				if(negativeDocument) {//If it's a refund the amounts must be negated, all values in the document line must be negated except the rate
					headerDiscountLine.setBaseAmount(headerDiscountLine.getBaseAmount().negate());
					headerDiscountLine.setNetAmount(headerDiscountLine.getNetAmount().negate());
					headerDiscountLine.setTaxesAmount(headerDiscountLine.getTaxesAmount().negate());
					headerDiscountLine.setAggregateAmount(headerDiscountLine.getAggregateAmount().negate());
					headerDiscountLine.setAggregateAmountWithTaxes(headerDiscountLine.getAggregateDiscountWithTaxes().negate());
					headerDiscountLine.setUnits1(headerDiscountLine.getUnits1()*-1.0);
					headerDiscountLine.setUnits2(headerDiscountLine.getUnits2()*-1.0);
				}else {//If its not a refund, the values must be equal to the previous sale
					headerDiscountLine.setBaseAmount(headerDiscountLine.getBaseAmount());
					headerDiscountLine.setNetAmount(headerDiscountLine.getNetAmount());
					headerDiscountLine.setTaxesAmount(headerDiscountLine.getTaxesAmount());
					headerDiscountLine.setAggregateAmount(headerDiscountLine.getAggregateAmount());
					headerDiscountLine.setAggregateAmountWithTaxes(headerDiscountLine.getAggregateDiscountWithTaxes());
					headerDiscountLine.setUnits1(headerDiscountLine.getUnits1());
					headerDiscountLine.setUnits2(headerDiscountLine.getUnits2());
				}

				headerDiscountLines.add(headerDiscountLine);
			}
		}
	}
	
	/**
	 * Only percentages, cover count and tax are carried over; the charge amounts are not copied
	 * into the new charge.
	 */
	public void assignServiceChargeFromOther(Document other) {
		ServiceCharge serviceCharge = other.getHeader().serviceCharge;
		
		if (serviceCharge!=null) {
			this.getHeader().setServiceChargePercentage(new BigDecimal(serviceCharge.percentage));
			this.getHeader().serviceChargeBeforeDiscounts = other.getHeader().serviceChargeBeforeDiscounts;
			
			ServiceCharge newServiceCharge = new ServiceCharge();
			newServiceCharge.percentage = serviceCharge.percentage;
			newServiceCharge.percentage1 = serviceCharge.percentage1;
			newServiceCharge.percentage2 = serviceCharge.percentage2;
			newServiceCharge.coverCountForPercentage2 = serviceCharge.coverCountForPercentage2;

			// Reads back the value copied from the other document just above, so both documents
			// apply the charge at the same point.
			newServiceCharge.applyBeforeDiscount = this.getHeader().serviceChargeBeforeDiscounts;
			
			if (serviceCharge.tax!=null) {
				// The tax is copied into a new object, so the two charges do not share it.
				Tax newTax = new Tax();
				newTax.position = serviceCharge.tax.position;
				newTax.taxId = serviceCharge.tax.taxId;
				newTax.percentage = serviceCharge.tax.percentage;
				newServiceCharge.tax = newTax;
			}
			
			this.getHeader().serviceCharge = newServiceCharge;
		}
	}
	
	/**
	 * Only entries with field id 6000001 are taken; they are appended by reference with no
	 * duplicate check, so a second call adds them again.
	 */
	public void assignDocumentData(Document document) {
		if (document.documentDataList!=null) {
			if (documentDataList==null)
				documentDataList = new ArrayList<>();
			for (DocumentData dd: document.documentDataList) {
				if(dd.fieldId == 6000001)
					documentDataList.add(dd);
			}
		}		
	}
	
	public static DocumentLines buildLinesTree(List<DocumentLine> lines) {
		
		DocumentLines tree=new DocumentLines();
		
		for (DocumentLine currentLine: lines) { 
			currentLine.setModified(false);
			currentLine.setNew(false);
			// A non-empty description replaces the product name; the new and modified flags are
			// also reset on every line.
			if (currentLine.getDescription()!=null && !currentLine.getDescription().isEmpty()) 
				currentLine.setProductName ( currentLine.getDescription());
			
			if (currentLine.modifierLevel==0) {
				tree.add(currentLine);				
			} else {
				DocumentLine parentLine=getParentLineInTree(currentLine.modifierParentLineNumber, tree);
				if (parentLine!=null) parentLine.getModifiers().add(currentLine);
			}
		}		
		
		return tree;
	}
	
	/**
	 * Searches depth-first and returns the first line with the number, or null when none matches.
	 */
	private static DocumentLine getParentLineInTree(int parentLineNumber, DocumentLines tree) {
		DocumentLine foundLine=null;
		
		for (DocumentLine line:tree) {
			if (parentLineNumber==line.lineNumber) {
				foundLine=line;
				break;
			} else {
				if (line.hasModifiers()) {
					foundLine=getParentLineInTree(parentLineNumber, line.getModifiers());
					if (foundLine!=null) break;
				}
			}
		}
		
		return foundLine;
	}
	
	/**
	 * Lists each line before its modifiers, depth-first, undoing buildLinesTree; the lines keep
	 * their modifier lists.
	 */
	public static DocumentLines flattenLinesTree(DocumentLines lines) {
		
		DocumentLines flattenLines=new DocumentLines();
		
		flattenLinesTree(flattenLines, lines);
		
		return flattenLines;
	}

	private static void flattenLinesTree(DocumentLines flattenLines, DocumentLines lines) {
		
		for (DocumentLine line: lines) {
			flattenLines.add(line);
			
			if (line.getModifiers()!=null)
				flattenLinesTree(flattenLines, line.getModifiers());
		}
	}
}
