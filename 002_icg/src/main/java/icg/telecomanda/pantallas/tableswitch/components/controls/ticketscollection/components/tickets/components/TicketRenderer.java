/*
 * Draws one ticket button: a background bitmap, chosen by whether the ticket is the controller's
 * selected ticket, and under it a short label clipped to the button. onActivityAbailable must run
 * before render to build the paints and load the bitmaps. setController must also be called first,
 * since render asks the controller for the selected ticket. The label is the ticket description,
 * or the header's customer description when the client id is 1 or more, cut down by
 * prepareDescription to two short words.
 */
package icg.telecomanda.pantallas.tableswitch.components.controls.ticketscollection.components.tickets.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.telecomanda.bussiness.entities.Ticket;
import icg.telecomanda1.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TicketRenderer extends ARenderer<Ticket>{

	/**
	 * Longest part of a word that prepareDescription keeps.
	 */
	private final static int MAX_WORD_LENGTH = 13;
	/**
	 * Characters that prepareDescription treats as word separators.
	 */
	private static final List<Character> white = Arrays.asList(' ', '\t', ',', '-', '\n');
	private final static int CORNER_RADIUS = 2;
	
	private ShapeDrawable colorShape;
	private ShapeDrawable fondo;
	private Bitmap bitmapBackground;
	private Bitmap bitmapselected;
	private TextPaint normalLabelPaint;
	private TextPaint selectedLabelPaint;
	private Paint linePaint;
	private TicketsController controller;

	public void setController(TicketsController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onActivityAbailable(Activity activity) {
		final float[] outerR = new float[]{CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS,
				CORNER_RADIUS,CORNER_RADIUS,CORNER_RADIUS};

		colorShape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
		colorShape.getPaint().setStyle(Paint.Style.FILL);
	
		fondo= new ShapeDrawable(new RoundRectShape(outerR, null, null));
		fondo.getPaint().setColor(Color.WHITE);
		fondo.getPaint().setStyle(Paint.Style.FILL);
	
		bitmapBackground=robot.getBitmap(R.drawable.fraccion);
		bitmapselected=robot.getBitmap(R.drawable.fraccion_select);
		
		normalLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		normalLabelPaint.setTextSize(ScreenHelper.convertFontSize(14));
		normalLabelPaint.setColor(Color.argb(255,127,151,151));
		normalLabelPaint.setFakeBoldText(false);
		
		selectedLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		selectedLabelPaint.setTextSize(ScreenHelper.convertFontSize(14));
		selectedLabelPaint.setColor(Color.argb(255,52,52,52));
		selectedLabelPaint.setFakeBoldText(true);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255,170,170,170));
		linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0 ));
	
	}

	@Override
	public void render(Ticket ticket, Rect dst, IcgCanvas canvas) {
		if(ticket==null){
			throw new NullPointerException("A null ticket can not be rendered");
		}
		String description;
		// Selection picks both the background bitmap and the bold, darker label paint.
		boolean selected = ticket.equals(controller.getSelectedTicket());
		Rect dstAfterMargin=new Rect(dst.left+1,dst.top+1,dst.right-1,dst.bottom-1);
		// The bitmap is stretched into a fixed 135 by 43 box at the top-left corner, whatever the
		// size of dst.
		canvas.drawBitmap((selected ? bitmapselected : bitmapBackground), null, new Rect(dst.left,dst.top,dst.left+135,dst.top+43), null);
		fondo.getPaint().setColor(Color.BLACK);
		// Vertical offset that would centre a 20-pixel square, raised by 2; for a height of 40 it
		// is (40-20)>>1 = 10, then 8.
		int margin=(dst.bottom - dst.top - 20)>>1;
		margin -= 2;
		Rect sR=new Rect(dst.left+1,dst.top+margin,dst.left+21,dst.top+margin+20);
		fondo.setBounds(sR);

		TextPaint labelPaint = selected ? selectedLabelPaint : normalLabelPaint;
		canvas.clipRect(new Rect(dstAfterMargin.left+10,dstAfterMargin.top,dstAfterMargin.right-20,dstAfterMargin.bottom));
		// Text width leaves 50 units inside the margin rectangle; for dst 5..145 that is
		// 144-20-6-30 = 88, then converted by getdpix.
		final int maxWidth = ScreenHelper.getdpix(dstAfterMargin.right - 20 - dstAfterMargin.left - 30);

		if (ticket.getId().getClientId()<1)
			description = ticket.getDescription();
		else
			description = ticket.getHeader().getCustomerDescription();
		// The raw description must not be null, since prepareDescription reads its length.
		description = prepareDescription(description);

		// Arabic locale: text drawn on one line within the limits

		if((java.util.Locale.getDefault()).getLanguage().equalsIgnoreCase("AR"))
		{
			canvas.drawTextIntoLimits(description, dstAfterMargin.left + 13,dstAfterMargin.top + 23, maxWidth, labelPaint);
		}
		else
		{
			// Save and restore keep the translation below from moving anything drawn later.
			canvas.save();
			// The layout wraps the label at maxWidth with normal line spacing.
			StaticLayout sl = new StaticLayout(description, labelPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f,0.0f, false);
			// Wrapped text starts higher, at top+5, to make room for two lines, while a single
			// line sits lower, at top+12.
			if (labelPaint.measureText(description)>maxWidth){
				canvas.translateDpi(dstAfterMargin.left + 13, dstAfterMargin.top+5);
			}
			else
				canvas.translateDpi(dstAfterMargin.left + 13, dstAfterMargin.top+12);
			sl.draw(canvas);
			canvas.restore();
		}

	}

	/**
	 * Keeps at most the first two words, each cut to MAX_WORD_LENGTH characters and joined by one
	 * space; for example "  Table, twelve-guests" gives "Table twelve".
	 */
	private final static String prepareDescription(String in){
		int indexStart=0,indexEnd;
		while(indexStart<in.length() && white.contains(in.charAt(indexStart))){
			indexStart++;
		}
		
		if(indexStart>=in.length()){
			// Reached for an empty string as well.
			return ""; //in contains only spaces
		}
		//indexStart points to the first word start
		indexEnd = indexStart+1;
		while(indexEnd<in.length() && !white.contains(in.charAt(indexEnd))){
			indexEnd++;
		}
		
		if(indexEnd>= in.length()){ //the whole string is one word
			// A single word is cut to 13 characters, so "Supercalifragilistic" becomes
			// "Supercalifrag".
			indexEnd = Math.min(indexStart + MAX_WORD_LENGTH,indexEnd);
			return in.substring(indexStart,indexEnd);
		}
		int indexFirstWordStart = indexStart;
		int indexFirstWordEnd = Math.min(indexStart + MAX_WORD_LENGTH,indexEnd);
		// The character at indexEnd is a separator, so the scan for the second word starts just
		// past it.
		indexStart = indexEnd + 1;

		//indexFirstWordStart and indexFirstWordEnd point to the limits of the first word
		while(indexStart < in.length() && white.contains(in.charAt(indexStart))){
			indexStart++;
		}

		if(indexStart>=in.length()){ //there are no more words to process
			return in.substring(indexFirstWordStart,indexFirstWordEnd);
		}
		indexEnd = indexStart+1;
		while(indexEnd < in.length() && !white.contains(in.charAt(indexEnd))){
			indexEnd++;
		}
		// The second word is cut the same way; the rest of the string is dropped.
		indexEnd = Math.min(indexStart+MAX_WORD_LENGTH,indexEnd);

		//indexStart and indexEnd point to the limits of the second word
		return in.substring(indexFirstWordStart,indexFirstWordEnd)+" " + in.substring(indexStart,indexEnd);
	}
}
