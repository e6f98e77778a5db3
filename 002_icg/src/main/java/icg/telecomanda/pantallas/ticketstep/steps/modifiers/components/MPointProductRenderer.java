/*
 * Draws one product cell for a grid in layers. First the item itself, with a grey fill when it has
 * no background colour. Over it, inside a 4-unit inset, it can add a translucent pressed mask, a
 * green selection border with small count boxes, and an orange no-mode border. All drawables and
 * paints are built in onActivityAbailable, so that must run before the first render. The pressed
 * and noMode flags are fields that callers set before calling render, and they persist until
 * changed.
 */
package icg.telecomanda.pantallas.ticketstep.steps.modifiers.components;

import android.app.Activity;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextPaint;

import com.google.inject.Inject;

import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.activity.ActivityScope;
import icg.telecomanda.bussiness.entities.accessors.AItemAccessor;
import icg.telecomanda.bussiness.entities.tools.MPointProduct;
import icg.telecomanda.renderers.ItemRenderer;

@ActivityScope
public class MPointProductRenderer extends ARenderer<MPointProduct> {
	
	private static final float BORDERS_WIDTH  = 3;
	private static final int MODIFIERS_COLOR = 0xFFAAAAAA;
	private static final int PRESSED_MASK_COLOR = 0x55FFFFFF;
	private static final int SELECTED_BOX_BORDER_COLOR = 0xFF6BC249;
	private static final int SELECTING_NO_BORDER_COLOR = 0xFFFEB55E;
	private static final int UNITS_BOX_MARGIN = 4;  // margen entre el borde de seleccionado y el units box
	private static final int UNITS_BOX_SIZE = 30;
	private static final int UNITS_BOX_FONT_COLOR = 0xFF333333;
	private static final int UNITS_BOX_BORDER_COLOR = 0xFF333333;
	private static final int UNITS_BOX_BG_COLOR = 0xFFFFFFFF;
	private static final int NO_BOX_FONT_COLOR = 0xFFFFFFFF;
	private static final int NO_BOX_BG_COLOR = 0xFFFE8D07;
	private static final int NO_BOX_BORDER_COLOR = 0xFF333333;
	private static final int UNITS_FONT_SIZE = 21;
	
	/**
	 * Draws the product body across the whole frame, using the grey fallback background defined in
	 * CustomItemRenderer below.
	 */
	@Inject
	private CustomItemRenderer itemRenderer;
	/**
	 * Read on every render call and kept until setPressed or setNoMode changes them, so a caller
	 * that sets one for a single draw must reset it afterwards.
	 */
	private boolean pressed;
	private boolean noMode;
	private TextPaint labelUnits;
	private TextPaint labelNos;
	
	private ShapeDrawable pressedBox;
	private ShapeDrawable selectedBox;
	private ShapeDrawable noBox;
	private ShapeDrawable unitsBackground;
	private ShapeDrawable unitsBorder;
	private ShapeDrawable nosBackground;
	private ShapeDrawable nosBorder;
	
	public MPointProductRenderer() {
		pressed = false;
		noMode = false;
	}

	@Override
	public void onActivityAbailable(Activity activity) {
		// render dereferences every drawable and paint built here, so this method must have run
		// before the first render call.
		pressedBox = new ShapeDrawable(new RectShape());
		pressedBox.getPaint().setColor(PRESSED_MASK_COLOR);
		pressedBox.getPaint().setStyle(Style.FILL_AND_STROKE);
		pressedBox.getPaint().setStrokeWidth(BORDERS_WIDTH);
		
		selectedBox = new ShapeDrawable(new RectShape());
		selectedBox.getPaint().setColor(SELECTED_BOX_BORDER_COLOR);
		selectedBox.getPaint().setStyle(Style.STROKE);
		selectedBox.getPaint().setStrokeWidth(BORDERS_WIDTH);
		
		noBox = new ShapeDrawable(new RectShape());
		noBox.getPaint().setColor(SELECTING_NO_BORDER_COLOR);
		noBox.getPaint().setStyle(Style.STROKE);
		noBox.getPaint().setStrokeWidth(BORDERS_WIDTH);	
		
		unitsBackground = new ShapeDrawable(new RectShape());
		unitsBackground.getPaint().setColor(UNITS_BOX_BG_COLOR);
		unitsBackground.getPaint().setStyle(Style.FILL);
		
		unitsBorder = new ShapeDrawable(new RectShape());
		unitsBorder.getPaint().setColor(UNITS_BOX_BORDER_COLOR);
		unitsBorder.getPaint().setStyle(Style.STROKE);
		
		labelUnits = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		labelUnits.setTextSize(ScreenHelper.convertFontSize(UNITS_FONT_SIZE));
		labelUnits.setTextAlign(Align.CENTER);
		labelUnits.setColor(UNITS_BOX_FONT_COLOR);
		labelUnits.setFakeBoldText(true);
		
		nosBackground = new ShapeDrawable(new RectShape());
		nosBackground.getPaint().setColor(NO_BOX_BG_COLOR);
		nosBackground.getPaint().setStyle(Style.FILL);
		
		nosBorder = new ShapeDrawable(new RectShape());
		nosBorder.getPaint().setColor(NO_BOX_BORDER_COLOR);
		nosBorder.getPaint().setStyle(Style.STROKE);
		
		labelNos = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		labelNos.setTextSize(ScreenHelper.convertFontSize(UNITS_FONT_SIZE));
		labelNos.setTextAlign(Align.CENTER);
		labelNos.setColor(NO_BOX_FONT_COLOR);
		labelNos.setFakeBoldText(true);
	}
	
	@Override
	public void render(MPointProduct model, Rect frame, IcgCanvas canvas) {
		// The overlays use a frame inset by UNITS_BOX_MARGIN on every side, while the item fills
		// the full frame; for a frame of (0,0,118,100) productFrame is (4,4,114,96).
		Rect productFrame = new Rect(frame.left + UNITS_BOX_MARGIN, frame.top + UNITS_BOX_MARGIN, frame.right - UNITS_BOX_MARGIN, frame.bottom - UNITS_BOX_MARGIN);
		itemRenderer.render(model.getProduct(), frame, canvas);
		
		if (pressed) {
			pressedBox.setBounds(productFrame);
			canvas.drawDrawable(pressedBox);
		}
		
		// A cell counts as selected when either count is positive; zero or negative counts draw
		// neither the green border nor any box.
		boolean unitsSelected = model.getUnitsCount() > 0;
		boolean nosSelected = model.getNosCount() > 0;
		if (unitsSelected || nosSelected) {
			selectedBox.setBounds(productFrame);
			canvas.drawDrawable(selectedBox);
			
			// Both boxes are 30-unit squares on one row, 4 units apart; with productFrame at
			// (4,4,…) boxUnits is (8,8,38,38) and boxNo is (42,8,72,38).
			Rect boxUnits = new Rect(productFrame.left + UNITS_BOX_MARGIN, productFrame.top + UNITS_BOX_MARGIN, productFrame.left + UNITS_BOX_MARGIN + UNITS_BOX_SIZE, productFrame.top + UNITS_BOX_MARGIN + UNITS_BOX_SIZE);				
			Rect boxNo = new Rect(boxUnits.right + UNITS_BOX_MARGIN, productFrame.top + UNITS_BOX_MARGIN, boxUnits.right + UNITS_BOX_MARGIN + UNITS_BOX_SIZE, productFrame.top + UNITS_BOX_MARGIN + UNITS_BOX_SIZE);
			
			// With only a nos count, the orange box is drawn in the first slot, boxUnits, so the
			// top-left slot is never left empty.
			if (unitsSelected && nosSelected) {
				renderUnitsBox(canvas, model, boxUnits);
				renderNosBox(canvas, model, boxNo);
			} else if (unitsSelected) {
				renderUnitsBox(canvas, model, boxUnits);
			} else {
				renderNosBox(canvas, model, boxUnits);
			}
		}
		
		// Drawn last and with the same bounds and stroke width as selectedBox, so in no mode the
		// orange border covers the green one.
		if (noMode) {
			noBox.setBounds(productFrame);
			canvas.drawDrawable(noBox);
		}
	}
	
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
	
	public void setNoMode(boolean noMode) {
		this.noMode = noMode;
	}

	/**
	 * Fills the box, strokes its outline, then writes the count centred horizontally with its
	 * baseline 7 units above the box bottom.
	 */
	private void renderUnitsBox(IcgCanvas canvas, MPointProduct model, Rect frame) {
		unitsBackground.setBounds(frame);
		canvas.drawDrawable(unitsBackground);
		
		unitsBorder.setBounds(frame);
		canvas.drawDrawable(unitsBorder);
		
		canvas.drawTextIntoLimits("" + model.getUnitsCount(), frame.exactCenterX(), frame.bottom - 7, 28.0F, labelUnits);
	}
	
	/**
	 * Same layering as renderUnitsBox, but with the orange palette and the nos count.
	 */
	private void renderNosBox(IcgCanvas canvas, MPointProduct model, Rect frame) {
		nosBackground.setBounds(frame);
		canvas.drawDrawable(nosBackground);
		
		nosBorder.setBounds(frame);
		canvas.drawDrawable(nosBorder);
		
		canvas.drawTextIntoLimits("" + model.getNosCount(), frame.exactCenterX(), frame.bottom - 7, 28.0F, labelNos);
	}
	
	/**
	 * A custom renderer that paints items without a background color in the modifiers color
	 */
	private static class CustomItemRenderer extends ItemRenderer {

		/**
		 * A colour of 0 is taken to mean "no background" and replaced by grey, so 0 becomes
		 * 0xFFAAAAAA while 0xFF112233 is returned unchanged; any fully transparent black item is
		 * therefore drawn grey.
		 */
		@Override
		public int getBackgroundColor(AItemAccessor item) {
			int color = item.getBackgroundColor();
			
			return color == 0 ? MODIFIERS_COLOR : color; 
		}
	}
}
