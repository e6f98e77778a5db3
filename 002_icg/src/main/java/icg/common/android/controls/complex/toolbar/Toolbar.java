/*
 * A horizontal strip of icon buttons that turns a finger release into a command for the registered
 * OnCommandListener. Buttons are added with an alignment. Their positions are computed lazily on
 * the next draw from the layout width, and every change that affects layout clears the placed flag
 * so that draw recomputes them. A release is converted through ScreenHelper to an x coordinate and
 * matched against the first visible button whose horizontal range contains it. The command fires
 * only if that button is enabled. Releases closer together than MININTERVAL are dropped.
 */
package icg.common.android.controls.complex.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.TypeLiteral;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.common.OnCommandListener;
import icg.common.android.controls.core.IcgView;
import icg.common.android.graphics.ARenderer;
import icg.common.android.graphics.IcgCanvas;
import icg.common.android.graphics.ScreenHelper;
import icg.common.android.guice.anotations.Reverse;

import java.util.ArrayList;
import java.util.List;

public class Toolbar extends IcgView
{
	/**
	 * This is the spacing in pixels between buttons and at both edges.
	 */
	private static int GAP 		= 15;

	@Inject
	private ARenderer<ToolbarButton> buttonRenderer;

	private ARenderer<Toolbar> renderer;

	private List<ToolbarButton> buttons = new ArrayList<>();
	/**
	 * It starts at -GAP, so after n centered icons it equals their widths plus (n-1) gaps. For two
	 * 60-wide icons: -15+75+75 = 135.
	 */
	private int centerAreaWidth = -GAP;
	private int iconsVerticalPosition = 0;
	private boolean placed = false;

	/**
	 * Because this starts at construction time, a release within 400 ms of creating the toolbar is
	 * ignored.
	 */
	private long lastpressTime = System.currentTimeMillis();
	private long MININTERVAL = 400;

	@Inject
	private Injector injector;

	private OnCommandListener onCommandListener = null;
	private int buttonsWidth = 60;
	private int buttonsHeight = 60;

	public Toolbar()
	{
		this.init(false);
	}

	public Toolbar(Context context)
	{
		super(context);
		this.init(false);
	}

	public Toolbar(Context context, AttributeSet attributes)
	{
		super(context, attributes);
		this.init(false);
	}

	public Toolbar(Context context, AttributeSet attributes, int defStyle)
	{
		super(context, attributes, defStyle);
		this.init(false);
	}

	public Toolbar(Context context, AttributeSet attributes, int defStyle, boolean hasShadow) {
		super(context, attributes, defStyle);
		this.init(hasShadow);
	}

	public Toolbar(Context context, AttributeSet attributes, boolean hasShadow) {
		super(context, attributes);
		this.init(hasShadow);
	}

	public Toolbar(Context context, boolean hasShadow) {
		super(context);
		this.init(hasShadow);
	}

	public Toolbar(boolean hasShadow) {
		this.init(hasShadow);
	}


	public void setOnCommandListener(OnCommandListener listener)
	{
		this.onCommandListener = listener;
	}

	private void fireCommand(ToolbarButton button)
	{
		if (button.isHidden())
		{
			return;
		}

		if (onCommandListener != null)
		{
			onCommandListener.onCommand(this, button.getCommandId());
		}
	}

	/**
	 * With a shadow, the renderer bound with the Reverse annotation is used, and icons sit at y 10
	 * instead of 6.
	 */
	public void init(boolean hasShadow) {
		this.iconsVerticalPosition = hasShadow ? 10 : 6;

		if (hasShadow) {
			this.renderer = injector.getInstance(Key.get(new TypeLiteral<ARenderer<Toolbar>>() {
			}, Reverse.class));
		} else {
			this.renderer = injector.getInstance(Key.get(new TypeLiteral<ARenderer<Toolbar>>() {
			}));
		}
	}

	public void addButton(int returnCode, int idIcon, String description, HorizontalAlignment align, boolean selectable)
	{
		if (align == null)
		{
			align = HorizontalAlignment.LEFT;
		}

		// Layout is invalidated so that the next draw places the new button.
		placed = false;

		Bitmap bitmap = robot.getBitmap(idIcon);

		this.buttons.add(new ToolbarButton(returnCode, description, bitmap, align, selectable, buttonsWidth, buttonsHeight));

		if (align == HorizontalAlignment.CENTER) {
			// This running total is recomputed from the visible buttons and buttonsWidth when
			// they are placed.
			centerAreaWidth += bitmap.getWidth() + GAP;
		}
	}


	public void addButton(int returnCode, int idIcon, String description, HorizontalAlignment align)
	{
		this.addButton(returnCode, idIcon, description, align, false);
	}

	public void addButton(int returnCode, int idIcon, String description, boolean selectable)
	{
		this.addButton(returnCode, idIcon, description, HorizontalAlignment.LEFT, selectable);
	}

	public void addButton(int returnCode, int idIcon, String description)
	{
		this.addButton(returnCode, idIcon, description, HorizontalAlignment.LEFT);
	}

	public void removeOpciones()
	{
		this.buttons.clear();

		placed = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_UP)
		{
			// se comprueba si el tiempo entre pulsaciones no es inferior al intervalo mínimo
			long currentTime = System.currentTimeMillis();
			// Only releases at least MININTERVAL (400 ms) after the last accepted one are handled.
			// Rejected releases do not reset the timer.
			if (currentTime - this.lastpressTime >= this.MININTERVAL)
			{
				this.lastpressTime = currentTime;

				float x = ScreenHelper.getCoordx(ev.getX());

				checkClick(x);
			}
		}

		// Every event is consumed, including the ignored ones.
		return true;
	}

	public void deselectButton(int idButton)
	{
		ToolbarButton button = getButtonById(idButton);
		if (button == null)
		{
			return;
		}

		// The check is required because ToolbarButton.setSelected throws for non-selectable
		// buttons.
		if (button.isSelectable())
		{
			button.setSelected(false);
			invalidate();
		}
	}

	public void setButtonVisible(int idButton, boolean visible)
	{
		ToolbarButton button = getButtonById(idButton);
		if (button == null)
		{
			return;
		}

		button.setHidden(!visible);

		// Hiding or showing a button changes the layout, unlike enable, label or icon changes.
		placed = false;

		invalidate();
	}

	public void setButtonEnabled(int idButton, boolean enabled)
	{
		ToolbarButton button = getButtonById(idButton);
		if (button == null)
		{
			return;
		}

		button.setEnabled(enabled);

		invalidate();
	}

	public void setButtonLabel(int idButton, String label)
	{
		ToolbarButton button = getButtonById(idButton);
		if (button == null)
		{
			return;
		}

		button.setCaption(label);

		invalidate();
	}

	public void setButtonIcon(int idButton, int resId) {
		ToolbarButton button = getButtonById(idButton);
		if (button == null) {
			return;
		}

		Bitmap icon = robot.getBitmap(resId);

		button.setIcon(icon);

		invalidate();
	}

	/**
	 * This returns the first button with the id. Later duplicates are unreachable through the
	 * id-based setters.
	 */
	private ToolbarButton getButtonById(int commandId)
	{
		for (ToolbarButton button : this.buttons) {
			if (button.getCommandId() == commandId) {
				return button;
			}
		}

		return null;
	}

	public boolean existsButtonById(int commandId)
	{
		return getButtonById(commandId) != null;
	}

	/**
	 * The first visible button containing x wins. A disabled button still stops the search, so
	 * nothing fires.
	 */
	private void checkClick(float x)
	{
		for (ToolbarButton button : this.buttons)
		{
			if (button.isHidden())
			{
				continue;
			}

			if (button.isInBounds(x))
			{
				if (button.isEnabled())
				{
					// se produce el click
					robot.feedbackClick();

					if (button.isSelectable())
					{
						// Selection is only ever set here. It is cleared only by deselectButton.
						button.setSelected(true);
						invalidate();
					}

					// evento de retorno
					this.fireCommand(button);
				}

				break;
			}
		}
	}

	/**
	 * This runs only once per placed reset. Example with layout width 800, buttonsWidth 60 and GAP
	 * 15: LEFT buttons start at 15, 90, 165. RIGHT buttons fill inward from 785, so they start at
	 * 725, then 650. Two CENTER buttons with centerAreaWidth 135 start at (800-135)>>1 = 332, then
	 * 407.
	 */
	private void calculateEachButtonPosition()
	{
		if (!placed)
		{
			placed = true;
			int buttonSize = 0;

			centerAreaWidth = -GAP;
			for (ToolbarButton button : this.buttons)
			{
				if (!button.isHidden() && button.getAlignment() == HorizontalAlignment.CENTER)
				{
					centerAreaWidth += this.buttonsWidth + GAP;
				}
			}

			int leftPos = GAP;
			int rightPos = getLayoutWidth() - GAP;
			int centerPos = (getLayoutWidth() - centerAreaWidth) >> 1;
			// start of the last placed button, reused for unhandled alignments
			int lastStartX = 0;

			for (ToolbarButton button : this.buttons)
			{
				if (button.isHidden())
				{
					continue;
				}

				buttonSize = this.buttonsWidth;
				button.setStartY(this.iconsVerticalPosition);

				switch (button.getAlignment())
				{
					case RIGHT:
						rightPos -= buttonSize;
						button.setStartX(rightPos);
						rightPos -= GAP;
						break;

					case LEFT:
						button.setStartX(leftPos);
						leftPos += buttonSize;
						leftPos += GAP;
						break;

					case CENTER:
						button.setStartX(centerPos);
						centerPos += buttonSize;
						centerPos += GAP;
						break;

					default:
						// An alignment not handled above reuses the previous button's start, or 0
						// for the first one.
						button.setStartX(lastStartX);
						break;
				}

				lastStartX = button.getStartX();
			}
		}
	}

	@Override
	protected void onDensityIndependentDraw(IcgCanvas canvas)
	{
		// Placement is deferred to draw time because it needs the layout width.
		calculateEachButtonPosition();

		Rect renderRect = new Rect(0, 0, this.getLayoutWidth(), this.getLayoutHeight());
		renderer.render(this, renderRect, canvas);

		ToolbarButton button;
		for (int i = 0; i < this.buttons.size(); i++)
		{
			button = this.buttons.get(i);
			if (button.isHidden())
			{
				continue;
			}

			// No rectangle is passed, because each button carries its own coordinates.
			buttonRenderer.render(button, null, canvas);

		} // for

	}

	public void disableButtons() {
		for (ToolbarButton button : buttons) {
			button.setEnabled(false);
		}

		invalidate();
	}

	public void hideButtons() {
		for (ToolbarButton button : buttons) {
			button.setHidden(true);
		}
		placed = false;
		invalidate();
	}

	public void showButtons() {
		for (ToolbarButton button : buttons) {
			button.setHidden(false);
		}
		placed = false;
		invalidate();
	}

	public void removeButtonById(int id) {
		for (ToolbarButton button : buttons) {
			if (button.getCommandId() == id) {
				buttons.remove(button);
				// Breaking right after the remove avoids continuing the for-each over a modified
				// list, which would throw ConcurrentModificationException. Only the first match is
				// removed.
				break;
			}
		}

		placed = false;
		invalidate();
	}

	public boolean isButtonVisible(int id) {
		ToolbarButton button = getButtonById(id);
		if (button == null)
			return false;
		return !button.isHidden();
	}
}
