/*
 * Renders receipt content into a white ARGB bitmap of fixed width that grows downward as elements
 * are added. Each draw method works out the element's height and calls prepareResourcesToDraw so
 * the bitmap has room above the bottom margin. It then configures the shared TextPaint, draws at
 * the vertical cursor py, and advances py by the height plus LINE_MARGIN. Sizes and margins are
 * scaled once in the constructor by widthDots/512 through ReceiptGeneratorHelper.
 * getGeneratedReceipt crops the bitmap at the cursor, so it returns whatever has been drawn up to
 * that call.
 */
package icg.android.device.receipt.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.tpv.entities.Alignment;

public class GraphicReceiptGeneratorBase {
	/**
	 * These are public and non-final, and the constructor replaces them with scaled values, so
	 * they hold dots for the real paper width rather than the 512-dot base. For example, widthDots
	 * 384 gives a scale of 0.75, and TEXT_HEIGHT 22 becomes 16 because the result is truncated.
	 */
	public float NEW_DRAWING_CACHE_HEIGHT = 512f;
	public float TEXT_BIG_SIZE_HEIGHT = 32f;
	public float TEXT_HEIGHT = 22f;
	public float LINE_MARGIN = 5f;
	
	/**
	 * Single-code arrays ready to pass as formatCodes; they are mutable arrays shared by every
	 * call that passes them.
	 */
	protected Format.FormatCodes[] NORMAL_FORMAT = new Format.FormatCodes[]{FormatCodes.NORMAL};
	protected Format.FormatCodes[] BOLD_FORMAT = new Format.FormatCodes[]{FormatCodes.BOLD};
	protected Format.FormatCodes[] UNDERLINE_FORMAT = new Format.FormatCodes[]{FormatCodes.UNDERLINE};
	protected Format.FormatCodes[] BIG_SIZE = new Format.FormatCodes[]{FormatCodes.BIG_SIZE};
	
	private ReceiptGeneratorHelper receiptGeneratorHelper = new ReceiptGeneratorHelper();
	private int widthDots = 512;
	private float leftMargin = 20f;
	private float topPadding = 20f;
	private float rightMargin = 20f;
	private float bottomMargin = 20f;
	/**
	 * Vertical cursor holding the top of the next element. Its initialiser reads topPadding before
	 * the constructor body scales it, so it starts at the unscaled 20.
	 */
	private float py = topPadding;

	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextPaint textPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	private Typeface normalTypeface;
	private Typeface bigSizeTypeface;

	private Bitmap documentBitmap;
	private Canvas drawingCanvas;
	
	/**
	 * The helper must receive widthDots before any getScaled call, or the default 1.0 factor would
	 * be applied. The first bitmap is one cache step tall and is painted white because a new
	 * ARGB_8888 bitmap starts transparent.
	 */
	public GraphicReceiptGeneratorBase(int widthDots) {
		this.widthDots = widthDots;
		this.receiptGeneratorHelper.setHorizontalDots(widthDots);
		this.normalTypeface = Typeface.SANS_SERIF;
		this.bigSizeTypeface = Typeface.SANS_SERIF;
		
		this.leftMargin = this.receiptGeneratorHelper.getScaled(this.leftMargin);
		this.topPadding = this.receiptGeneratorHelper.getScaled(this.topPadding);
		this.rightMargin = this.receiptGeneratorHelper.getScaled(this.rightMargin);
		this.bottomMargin = this.receiptGeneratorHelper.getScaled(this.bottomMargin);
		
		NEW_DRAWING_CACHE_HEIGHT = this.receiptGeneratorHelper.getScaled(NEW_DRAWING_CACHE_HEIGHT);
		TEXT_BIG_SIZE_HEIGHT = this.receiptGeneratorHelper.getScaled(TEXT_BIG_SIZE_HEIGHT);
		TEXT_HEIGHT = this.receiptGeneratorHelper.getScaled(TEXT_HEIGHT);
		LINE_MARGIN = this.receiptGeneratorHelper.getScaled(LINE_MARGIN);
		
		this.documentBitmap = Bitmap.createBitmap(widthDots, (int)NEW_DRAWING_CACHE_HEIGHT, Bitmap.Config.ARGB_8888);
		this.drawingCanvas = new Canvas(this.documentBitmap);
		this.drawingCanvas.drawColor(Color.WHITE);
	}
	
	public void setTypefaces(Typeface normalTypeface, Typeface bigSizeTypeface) {
		this.normalTypeface = normalTypeface;
		this.bigSizeTypeface = bigSizeTypeface;
	}
	
	/**
	 * Swaps in a taller bitmap, copies the old pixels to the top and recycles the old one. It
	 * grows by one cache step per call, so a tall element may need several calls before it fits
	 * the bitmap.
	 */
	private void expandDrawingResources() {
		Bitmap oldDocumentBitmap = this.documentBitmap;
		this.documentBitmap = Bitmap.createBitmap(this.widthDots, (int)(this.documentBitmap.getHeight()+ NEW_DRAWING_CACHE_HEIGHT), Bitmap.Config.ARGB_8888);
		this.drawingCanvas.setBitmap(this.documentBitmap);
		// The bitmap is filled white before the old pixels are copied, so the strip added at the
		// bottom is white rather than transparent.
		this.drawingCanvas.drawColor(Color.WHITE);
		this.drawingCanvas.drawBitmap(oldDocumentBitmap, 0, 0, bitmapPaint);
		// The old pixels are already copied onto the new bitmap, so the old one is released here
		// and must not be drawn again.
		oldDocumentBitmap.recycle();
	}
	
	/**
	 * Returns true when the element does not fit, meaning its bottom would pass the bitmap height
	 * minus the bottom margin. Example: height 512, margin 20, py 480 and element 22 give 502 >
	 * 492, so the bitmap must grow.
	 */
	private boolean checkElementCanBeAdded(float elementHeight) {
		return (this.py + elementHeight) > (this.documentBitmap.getHeight() - this.bottomMargin);
	}
	
	/**
	 * Every draw path calls this before drawing at py; anything drawn past the bitmap's bottom
	 * edge would be clipped by the canvas.
	 */
	protected void prepareResourcesToDraw(float elementHeight) {
		while( this.checkElementCanBeAdded(elementHeight) ) {
			this.expandDrawingResources();
		}
	}
	
	public Bitmap getGeneratedReceipt() {
		// Keeps the full width and py + LINE_MARGIN rows. Because py already includes a
		// LINE_MARGIN after the last element, py 300 yields 305 rows.
		return Bitmap.createBitmap(this.documentBitmap, 0, 0, this.documentBitmap.getWidth(), (int)(this.py+this.LINE_MARGIN));
	}
	
	protected void drawImage(Bitmap image) {
		// The image is scaled by the page factor and centred on the full width, ignoring margins.
		// A 512-wide image on a 384-dot page is drawn 384 wide at px 0.
		float imageWidth = this.receiptGeneratorHelper.getScaled(image.getWidth());
		float imageHeight = this.receiptGeneratorHelper.getScaled(image.getHeight());
		
		this.prepareResourcesToDraw(imageHeight);
		float px = (widthDots - imageWidth)/2;
		// The whole source image is stretched into the destination rectangle at the cursor.
		Rect srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
		Rect dstRect = new Rect(
				(int)px,
				(int)this.getTextYInsertionPoint(),
				(int)(px+imageWidth),
				(int)(this.getTextYInsertionPoint()+imageHeight)
			);
		this.drawingCanvas.drawBitmap(image, srcRect, dstRect, this.bitmapPaint);
		this.incrementTextYInsertionPoint(imageHeight);
	}
	
	protected void drawTextLine(String text, Alignment alignment, Format.FormatCodes[] formatCodes) {
		this.drawTextLine(text, this.widthDots, alignment, formatCodes);
	}
	
	protected void drawTextLine(String text, int textWidthDots, Alignment alignment, Format.FormatCodes[] formatCodes) {
		float textHeight = this.getTextHeight(formatCodes);
		this.prepareResourcesToDraw(textHeight);
		// The alignment set on the paint pairs with the x anchor. For CENTER, px is the middle and
		// Paint.Align.CENTER spreads the text around it; for RIGHT, the text ends at px.
		this.prepareDrawingTextPaint(alignment, formatCodes);
		
		float px = this.getTextXInsertionPoint(alignment);
		this.drawText(px, this.getTextYInsertionPoint(), textWidthDots, textHeight, text);
		this.incrementTextYInsertionPoint(textHeight);
	}
	
	/**
	 * Greedy word wrap. Words are split on single whitespace characters, so consecutive spaces
	 * produce empty words. Each candidate line is the pending words plus the next word, and its
	 * trimmed width is measured against the canvas width minus both margins.
	 */
	protected void drawMultilineText(String text, Alignment alignment, Format.FormatCodes[] formatCodes) {
		float textHeight = this.getTextHeight(formatCodes);
		this.prepareDrawingTextPaint(alignment, formatCodes);
		
		//1- Split the text into words
		String[] splittedWords = text.split("\\s");
		StringBuilder sb = new StringBuilder();
		Rect textBounds = new Rect();
		
		for(String splittedWord : splittedWords) {
			String textLine = sb.toString() + splittedWord + " ";
			
			//Check maximum width
			textBounds.setEmpty();
			this.textPaint.getTextBounds(textLine.trim(), 0, textLine.trim().length(), textBounds);
			// Reaching or passing the limit closes a line. With a limit of 472, a candidate
			// measuring 480 closes the line without the new word, while one measuring exactly 472
			// closes it with the word included.
			if( textBounds.width() >= (this.drawingCanvas.getWidth()-this.leftMargin-this.rightMargin) ) {
				//Maximum width reached
				this.prepareResourcesToDraw(textHeight);
				float px = this.getTextXInsertionPoint(alignment);
				if( textBounds.width() > (this.drawingCanvas.getWidth()-this.leftMargin-this.rightMargin) ) {
					//Adding the word exceeds the maximum width. Draw just the seen words. The splittedWord will be added to next line
					this.drawText(px, this.getTextYInsertionPoint(), this.widthDots, textHeight, sb.toString().trim());
				}
				else {
					//Draw the actual text including last added word
					this.drawText(px, this.getTextYInsertionPoint(), this.widthDots, textHeight, textLine.trim());
				}
				// The paint must already be configured, since measured bounds depend on the text
				// size and typeface set by prepareDrawingTextPaint.
				this.incrementTextYInsertionPoint(textHeight);
				sb.delete(0, sb.length());
				// Only in the overflow case is the word carried to start the next line; in the
				// exact-fit case it was already drawn.
				if( textBounds.width() > (this.drawingCanvas.getWidth()-this.leftMargin-this.rightMargin) ) {
					sb.append(splittedWord + " ");
				}
			}
			else {
				//Add the word to the current line
				sb.append(splittedWord + " ");
			}
		}
		//Complete the last line
		if( sb.length() > 0 ) {
			this.prepareResourcesToDraw(textHeight);
			float px = this.getTextXInsertionPoint(alignment);
			this.drawText(px, this.getTextYInsertionPoint(), this.widthDots, textHeight, sb.toString().trim());
			this.incrementTextYInsertionPoint(textHeight);
		}
	}
	
	/**
	 * Only reserves space and advances the cursor; the area is already white.
	 */
	protected void drawEmptyLine() {
		this.prepareResourcesToDraw(TEXT_HEIGHT);
		this.incrementTextYInsertionPoint(TEXT_HEIGHT);
	}
	
	/**
	 * Repeats the character until its measured width reaches the width inside the margins, then
	 * drops one character if it overshot. With 12-dot characters and 472 available, 40 characters
	 * measure 480, so 39 are drawn. The bounds start empty with width 0, so the loop runs at least
	 * once.
	 */
	protected void drawFilledCharTextLine(char charToFill, Format.FormatCodes[] formatCodes) {
		float textHeight = this.getTextHeight(formatCodes);
		this.prepareDrawingTextPaint(Alignment.LEFT, formatCodes);
		
		StringBuilder sb = new StringBuilder();
		Rect textBounds = new Rect();
		while( textBounds.width() < (widthDots-this.rightMargin-this.leftMargin) ) {
			sb.append(charToFill);
			this.textPaint.getTextBounds(sb.toString(), 0, sb.length(), textBounds);
		}
		if( textBounds.width() > (widthDots-this.rightMargin-this.leftMargin) ) {
			sb.delete(sb.length()-1, sb.length());
		}
		
		float px = this.getTextXInsertionPoint(Alignment.LEFT);
		this.prepareResourcesToDraw(textHeight);
		this.drawText(px, this.getTextYInsertionPoint(), this.widthDots, textHeight, sb.toString());
		this.incrementTextYInsertionPoint(textHeight);
	}
	
	protected void drawTwoTextValueLine(String text1, Alignment alignment1, Format.FormatCodes[] formatCodes1, float percentage1, String text2, Alignment alignment2, Format.FormatCodes[] formatCodes2, float percentage2) {
		// The row takes the tallest column's height so a BIG_SIZE column fits. Each column's width
		// is a fraction of the full page width. Each column starts at the sum of the widths before
		// it, and the shared paint is reconfigured per column.
		float textHeight = Math.max(this.getTextHeight(formatCodes1), this.getTextHeight(formatCodes2));
		float textWidth1 = widthDots*percentage1;
		float textWidth2 = widthDots*percentage2;
		this.prepareResourcesToDraw(textHeight);
		
		this.prepareDrawingTextPaint(alignment1, formatCodes1);
		// Example at 512 dots with margin 20 and fractions 0.6 and 0.4: the widths are 307.2 and
		// 204.8. A RIGHT second column anchors at 307.2 + 204.8 - 20 = 492.
		float px = this.getTextXInsertionPoint(alignment1, 0, textWidth1);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth1, textHeight, text1);
		
		this.prepareDrawingTextPaint(alignment2, formatCodes2);
		px = this.getTextXInsertionPoint(alignment2, textWidth1, textWidth2);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth2, textHeight, text2);
		
		this.incrementTextYInsertionPoint(textHeight);
	}
	
	protected void drawThreeTextValueLine(String text1, Alignment alignment1, Format.FormatCodes[] formatCodes1, double percentage1, String text2, Alignment alignment2, Format.FormatCodes[] formatCodes2, double percentage2, String text3, Alignment alignment3, Format.FormatCodes[] formatCodes3, double percentage3) {
		float textHeight = Math.max(
				Math.max(this.getTextHeight(formatCodes1), this.getTextHeight(formatCodes2)),
				this.getTextHeight(formatCodes3)
				);
		// Widths are truncated to whole dots, so 512 * 0.33 = 168.96 becomes 168.
		int textWidth1 = (int)(widthDots*percentage1);
		int textWidth2 = (int)(widthDots*percentage2);
		int textWidth3 = (int)(widthDots*percentage3);
		this.prepareResourcesToDraw(textHeight);
		
		this.prepareDrawingTextPaint(alignment1, formatCodes1);
		float px = this.getTextXInsertionPoint(alignment1, 0, textWidth1);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth1, textHeight, text1);
		
		this.prepareDrawingTextPaint(alignment2, formatCodes2);
		px = this.getTextXInsertionPoint(alignment2, textWidth1, textWidth2);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth2, textHeight, text2);
		
		this.prepareDrawingTextPaint(alignment3, formatCodes3);
		// The third column starts after the first two widths.
		px = this.getTextXInsertionPoint(alignment3, textWidth1+textWidth2, textWidth3);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth2, textHeight, text3);
		
		this.incrementTextYInsertionPoint(textHeight);
	}
	
	protected void drawFourTextValueLine(String text1, Alignment alignment1, Format.FormatCodes[] formatCodes1, double percentage1, String text2, Alignment alignment2, Format.FormatCodes[] formatCodes2, double percentage2, String text3, Alignment alignment3, Format.FormatCodes[] formatCodes3, double percentage3, String text4, Alignment alignment4, Format.FormatCodes[] formatCodes4, double percentage4) {
		float textHeight = Math.max(
				Math.max(
						Math.max(this.getTextHeight(formatCodes1), this.getTextHeight(formatCodes2)),
						this.getTextHeight(formatCodes3)
						),
				this.getTextHeight(formatCodes4)
				);
		int textWidth1 = (int)(widthDots*percentage1);
		int textWidth2 = (int)(widthDots*percentage2);
		int textWidth3 = (int)(widthDots*percentage3);
		int textWidth4 = (int)(widthDots*percentage4);
		this.prepareResourcesToDraw(textHeight);
		
		this.prepareDrawingTextPaint(alignment1, formatCodes1);
		float px = this.getTextXInsertionPoint(alignment1, 0, textWidth1);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth1, textHeight, text1);
		
		this.prepareDrawingTextPaint(alignment2, formatCodes2);
		px = this.getTextXInsertionPoint(alignment2, textWidth1, textWidth2);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth2, textHeight, text2);
		
		this.prepareDrawingTextPaint(alignment3, formatCodes3);
		px = this.getTextXInsertionPoint(alignment3, textWidth1+textWidth2, textWidth3);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth2, textHeight, text3);
		
		this.prepareDrawingTextPaint(alignment4, formatCodes4);
		// The fourth column starts after the first three widths.
		px = this.getTextXInsertionPoint(alignment4, textWidth1+textWidth2+textWidth3, textWidth4);
		this.drawText(px, this.getTextYInsertionPoint(), textWidth4, textHeight, text4);
		
		this.incrementTextYInsertionPoint(textHeight);
	}
	
	/**
	 * BIG_SIZE anywhere in the array selects the big height; any other codes, or an empty array,
	 * give the normal height.
	 */
	private float getTextHeight(Format.FormatCodes[] formatCodes) {
		float textHeight = TEXT_HEIGHT;
		for(FormatCodes formatCode : formatCodes) {
			if( formatCode == FormatCodes.BIG_SIZE ) {
				textHeight = TEXT_BIG_SIZE_HEIGHT;
				break;
			}
		}
		//Text heights are already scaled in the constructor
		return textHeight;
	}
	
	private void prepareDrawingTextPaint(Alignment alignment, Format.FormatCodes[] formatCodes) {
		// The paint is shared across every element, so resetting prevents bold, underline or size
		// from a previous element carrying over. The flags are set again because reset clears
		// them.
		this.textPaint.reset();
		this.textPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		this.textPaint.setTypeface(this.normalTypeface);
		this.textPaint.setTextSize(TEXT_HEIGHT);
		for(FormatCodes formatCode : formatCodes) {
			if( formatCode == FormatCodes.BIG_SIZE ) {
				this.textPaint.setTypeface(this.bigSizeTypeface);
				this.textPaint.setTextSize(TEXT_BIG_SIZE_HEIGHT);
			}
		}
		// Switching on a null alignment throws a NullPointerException.
		switch (alignment) {
			case LEFT:
				this.textPaint.setTextAlign(Paint.Align.LEFT);
				break;
			case CENTER:
				this.textPaint.setTextAlign(Paint.Align.CENTER);
				break;
			case RIGHT:
				this.textPaint.setTextAlign(Paint.Align.RIGHT);
				break;
		}
		// Applies style codes on top of the base setup; NORMAL and any other code leave the paint
		// unchanged.
		for(FormatCodes formatCode : formatCodes) {
			switch( formatCode ) {
				case BOLD:
					this.textPaint.setFakeBoldText(true);
					break;
				case BIG_SIZE:
					this.textPaint.setTextSize(TEXT_BIG_SIZE_HEIGHT);
					break;
				case UNDERLINE:
					this.textPaint.setUnderlineText(true);
					break;
			}
		}
	}
	
	private float getTextXInsertionPoint(Alignment alignment) {
		return this.getTextXInsertionPoint(alignment, 0f, this.widthDots);
	}
	
	/**
	 * Returns the x anchor within a column starting at offset. LEFT gives leftMargin + offset,
	 * CENTER the column middle, and RIGHT the column end minus rightMargin, so margins apply
	 * inside every column. On a full 512-dot width with margin 20 these are 20, 256 and 492.
	 */
	private float getTextXInsertionPoint(Alignment alignment, float offset, float textWidth) {
		float px;
		switch(alignment) {
			case CENTER:
				px = (textWidth/2f)+offset;
				break;
			case RIGHT:
				px = offset+textWidth-this.rightMargin;
				break;
			case LEFT:
			default:
				px = this.leftMargin+offset;
				break;
		}
		return px;
	}
	
	private float getTextYInsertionPoint() {
		return this.py;
	}
	
	/**
	 * Adds the element height plus LINE_MARGIN, so a gap follows every element, including the
	 * last.
	 */
	private void incrementTextYInsertionPoint(float verticalIncrement) {
		this.py += this.LINE_MARGIN + verticalIncrement;
	}
	
	private void drawText(float px, float py, float textWidth, float textHeight, String text) {
		// Canvas.drawText takes the baseline as y, so top + height puts the baseline at the bottom
		// of the slot.
		this.drawingCanvas.drawText(text, px, py+textHeight, this.textPaint);
	}
}
