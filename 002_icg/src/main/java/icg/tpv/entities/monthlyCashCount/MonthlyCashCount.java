/*
 * Holds one monthly cash count record for XML exchange with Simple XML. The date is not written
 * directly: before writing, prepare encodes cashCountDate into the codedCashCountDate string;
 * after reading, commit decodes that string back into the Timestamp and clears it; release clears
 * the string once writing completes. assign copies the record fields of another instance,
 * including a new Timestamp for the date.
 */
package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class MonthlyCashCount extends BaseEntity {

	 @Element(required=false)
	 public int recordId = 0;
	 
	 /**
	  * Shop identifier
	  */
	 @Element(required=false)
	 public int shopId;
	 
	 @Element(required=false)
	 public int sellerId;
	 
	 @Element(required=false)
	 public String periodId;
	 
	 @Element(required=false)
	 public int periodYear;
	 
	 @Element(required=false)
	 public int periodMonth;
	 
	 @Element(required = false)
	 private String codedCashCountDate;
	 
	 /**
	  * Not annotated, so Simple XML never reads or writes it; it reaches XML only through
	  * codedCashCountDate and the serialization callbacks.
	  */
	 private Timestamp cashCountDate;
	 
	 @Element(required = false)
	 public BigDecimal total;
	 
	 @Element(required = false)
	 public BigDecimal aggregateTotal;
	 
	 @Element(required = false)
	 public String signature;
	 
	// gettters and stetters
     //////////////
      
	 public Timestamp getCashCountDate() {
	   return cashCountDate;
	 }
	 
	 public void setCashCountDate(Date date) {
		   // A new Timestamp is built from the Date's milliseconds, so later changes to the
		   // caller's Date do not affect this record; null clears the date.
		   this.cashCountDate = date != null? new Timestamp(date.getTime()) : null;
	 }
	 
 	// assign properties
    //////////////
						 
	 public void assign(MonthlyCashCount monthlyCashCount) {
		recordId = monthlyCashCount.recordId;
		shopId = monthlyCashCount.shopId;
		periodId = monthlyCashCount.periodId; 
		periodMonth = monthlyCashCount.periodMonth;
		periodYear = monthlyCashCount.periodYear;
		// Goes through the setter so this record gets its own Timestamp instead of sharing the
		// source's instance; sub-millisecond nanos are lost because getTime returns milliseconds.
		setCashCountDate(monthlyCashCount.getCashCountDate());
		sellerId = monthlyCashCount.sellerId; 
		total = monthlyCashCount.total;
		aggregateTotal = monthlyCashCount.aggregateTotal;
		signature = monthlyCashCount.signature;
	 }
	 //////////////
	 // serialization 
	 ///////////////
		
		@Commit
		public void commit() throws ESerializationError {
		    // Runs after Simple XML has filled the fields, turning the coded text into the
		    // Timestamp; the string is then dropped because only cashCountDate is used afterwards.
		    this.cashCountDate = XmlDataUtils.getDateTime(codedCashCountDate);
		    this.codedCashCountDate = null;
		}
		
		@Complete
		public void release() {
			// Runs after writing has finished, discarding the string that prepare built.
			this.codedCashCountDate = null;
		}
		
		@Persist
		public void prepare() {
		   	// Runs before writing, so the current cashCountDate is what goes into the XML.
		   	this.codedCashCountDate = XmlDataUtils.getCodedDateTime(cashCountDate);
		}
}
