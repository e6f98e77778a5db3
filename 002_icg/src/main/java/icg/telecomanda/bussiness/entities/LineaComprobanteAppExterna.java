/*
 * Describes one line of a receipt: a kind (plain text, paper cut or QR code), its text and a list
 * of formatting ranges over that text. A new line starts with empty text and no formats. The type
 * can also be set from its name, and storing formats rescales their ranges when any of them is
 * double width.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;

public class LineaComprobanteAppExterna extends BaseEntity {

	private static final long serialVersionUID = -2093897340825812191L;

	private ReceiptLineType type;
	private ArrayList<FormatComprobanteAppExterna> formats;
	private String text;
	
	public enum ReceiptLineType
	{
		TEXT,
		CUT_PAPER,
		QR_CODE
	}

	public LineaComprobanteAppExterna() {
		setType(ReceiptLineType.TEXT);
		setFormats(new ArrayList<FormatComprobanteAppExterna>());
		setText("");
	}

	public ReceiptLineType getType() {
		return type;
	}

	public void setType(ReceiptLineType type) {
		this.type = type;
	}

	/**
	 * Matches the exact, case-sensitive enum names; any other string leaves the current type as it
	 * was, and a null string throws NullPointerException.
	 */
	public void setType(String typeString) {
		if (typeString.equals("TEXT")) {
			this.type = ReceiptLineType.TEXT;
		} else if (typeString.equals("CUT_PAPER")) {
			this.type = ReceiptLineType.CUT_PAPER;
		} else if (typeString.equals("QR_CODE")) {
			this.type = ReceiptLineType.QR_CODE;
		}
	}

	public ArrayList<FormatComprobanteAppExterna> getFormats() {
		return formats;
	}

	/**
	 * If any format is DOUBLE_WIDTH, every format's from and to are halved with integer division,
	 * e.g. from "7" and to "13" become "3" and "6". The values must parse as integers or
	 * Integer.valueOf throws. The format objects are changed in place, so passing the same list
	 * twice halves them again.
	 */
	public void setFormats(ArrayList<FormatComprobanteAppExterna> formats) {
		FormatComprobanteAppExterna.ReceiptLineFormat type;
		boolean isDoubleWidth = false;
		for (FormatComprobanteAppExterna format : formats) {
			type = format.getType();
			isDoubleWidth = type.equals(FormatComprobanteAppExterna.ReceiptLineFormat.DOUBLE_WIDTH);
			if (isDoubleWidth) {
				break;
			}
		}
		if (isDoubleWidth) {
			int from, to;
			for (FormatComprobanteAppExterna format : formats) {
				from = Integer.valueOf(format.getFrom());
				to = Integer.valueOf(format.getTo());
				format.setFrom(String.valueOf(from / 2));
				format.setTo(String.valueOf(to / 2));
			}
		}
		this.formats = formats;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
