/*
 * Describes a formatting rule for receipt lines: from and to strings with one ReceiptLineFormat
 * style. The style can be set from an enum value or from its name.
 */
package icg.telecomanda.bussiness.entities;

public class FormatComprobanteAppExterna extends BaseEntity{
	private static final long serialVersionUID = 6196007819548753975L;

	public enum ReceiptLineFormat {
		BOLD,
		DOUBLE_HEIGHT,
		DOUBLE_WIDTH,
		UNDERLINE,
		NORMAL
	}
	private String from;
	private String to;
	private ReceiptLineFormat type;
	
	public String getFrom() {
		return from;
	}
	
	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getTo() {
		return to;
	}
	
	public void setTo(String to) {
		this.to = to;
	}
	
	public ReceiptLineFormat getType() {
		return type;
	}
	
	public void setType(ReceiptLineFormat type) {
		this.type = type;
	}
	
	/**
	 * Matching is exact and case-sensitive: "BOLD" sets BOLD, but "bold" or an unknown name leaves
	 * type unchanged. A null name throws NullPointerException.
	 */
	public void setType(String typeName) {
		if (typeName.equals("BOLD")) {
			this.type = ReceiptLineFormat.BOLD;
		} else if (typeName.equals("DOUBLE_HEIGHT")) {
			this.type = ReceiptLineFormat.DOUBLE_HEIGHT;
		} else if (typeName.equals("DOUBLE_WIDTH")) {
			this.type = ReceiptLineFormat.DOUBLE_WIDTH;
		} else if (typeName.equals("UNDERLINE")) {
			this.type = ReceiptLineFormat.UNDERLINE;
		} else if (typeName.equals("NORMAL")) {
			this.type = ReceiptLineFormat.NORMAL;
		}
	}
}
