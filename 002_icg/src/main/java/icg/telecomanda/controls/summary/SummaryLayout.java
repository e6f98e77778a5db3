/*
 * Custom View that keeps an ordered list of ISummaryControl rows, stacks the visible ones from top
 * to bottom on every onDraw, and sends touches and soft-key presses to them. Callers build the
 * form with the add methods, then change it by control id (visibility, enabled, checked, text
 * values, option selection). Touches are tested against the bounds each control received during
 * the last draw, so drawing and hit testing depend on the same state. Results go out through
 * sendSummaryEvent to a single OnSummaryEventListener, which may be null.
 */
package icg.telecomanda.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryLayout extends View {

    /**
     * Puts the tiled separator at the left edge instead of the right, and moves controls to x=50
     * (or keeps x=20 when a bevel is used). It is a plain public field, so a change shows only
     * after the next invalidate.
     */
    public boolean isRightAligned = false;
	/**
	 * Chooses the bevel bitmap instead of the plain separator for the tiled strip. When the layout
	 * is right-aligned, it also keeps controls at x=20.
	 */
	public boolean isBevelSeparator = false;

    OnSummaryEventListener onSummaryEventListener = null;

    /**
     * The box that receives soft-key input; only selectTextBox sets it to a box, and only when a
     * text box id matches. clear() resets it to null.
     */
    private SummaryTextBox selectedTextBox;
    /**
     * Button held down since ACTION_DOWN; the ACTION_UP branch releases it, fires buttonSelected
     * and resets this to null.
     */
    private SummaryButton pushedButton;

    private Bitmap separator;
    private Bitmap bevel;
    private String title;
    private Paint titlePaint;
    private Paint linePaint;
    private boolean isSeparatorVisible;

    /**
     * Drawing order, vertical stacking order and hit-test order all follow insertion order;
     * nothing forces ids to be unique.
     */
    private List<ISummaryControl> controlsList;

    public SummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        separator = BitmapFactory.decodeResource(context.getResources(), R.drawable.whiteseparator);
	    bevel = BitmapFactory.decodeResource(context.getResources(), R.drawable.bevel);

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xFF70A965);
        titlePaint.setTextSize(40);
        titlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeue.otf"));

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFF666666);
        linePaint.setStyle(Paint.Style.STROKE);

        // Dashes of 2 px on and 2 px off, the same pattern SummaryLine uses.
        PathEffect effect = new DashPathEffect(new float[] { 2, 2 }, 0);
        linePaint.setPathEffect(effect);

        controlsList = new ArrayList<ISummaryControl>();

        isRightAligned = false;
        isSeparatorVisible = true;
	    isBevelSeparator = false;
    }

    public final void setTitle(String title) {
        this.title = title;
        invalidate();
    }

	public final void setIsSeparatorVisible(boolean isVisible) {
		this.isSeparatorVisible = isVisible;
		invalidate();
	}

    public final void clear() {
        controlsList.clear();
        selectedTextBox = null;
        pushedButton = null;
        invalidate();
    }

    public final SummaryTextBox addTextBox(int id, String caption, boolean isRightAligned) {
        SummaryTextBox textBox = new SummaryTextBox(getContext(), id, caption, isRightAligned);
        controlsList.add(textBox);
        return textBox;
    }

    public final SummaryTextBox addTextBox(int id, String caption, boolean isRightAligned, SummaryTextBox.BitmapType bitmapType) {
        SummaryTextBox textBox = new SummaryTextBox(getContext(), id, caption, isRightAligned);
        textBox.setBitmapType(bitmapType);
        controlsList.add(textBox);
        return textBox;
    }

    /**
     * Spacer that only adds its height to the vertical stack.
     */
    public final void addBlankSpace(int height) {
        SummaryBlankSpace blankSpace = new SummaryBlankSpace(height);
        controlsList.add(blankSpace);
    }

    public final void addLine(int id, int topMargin, int bottomMargin) {
        SummaryLine line = new SummaryLine(id, topMargin, bottomMargin);
        controlsList.add(line);
    }

    public final void addButton(int id, String caption, String description) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, description);
        controlsList.add(button);
    }

    public final void addButton(int id, String caption, String description, int width) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, description);
        button.setWidth(width);
        controlsList.add(button);
    }

    public final void addImageButton(int id, String name, Bitmap bitmap) {
        SummaryButton button = new SummaryButton(getContext(), id, name, "");
        button.setImageButtonStyle(bitmap);
        controlsList.add(button);
    }

    /**
     * Decodes the drawable on every call, then adds a 40 px spacer after the button.
     */
    public final void addImageButton(int id, int drawableId) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), drawableId);
        addImageButton(id, "", bitmap);
        addBlankSpace(40);
    }

    public final SummaryButton addSmallImageButton(int id, String name, Bitmap bitmap) {
        SummaryButton button = new SummaryButton(getContext(), id, name, "");
        button.setSmallImageButtonStyle(bitmap);
        controlsList.add(button);
        return button;
    }

    public final SummaryGroupTitle addGroupTitle(int id, String titleText, String buttonText) {
        SummaryGroupTitle groupTitle = new SummaryGroupTitle(getContext(), id, titleText, buttonText);
        controlsList.add(groupTitle);
        return groupTitle;
    }

    public final SummaryTitleClosable addTitle(int id, String titleText) {
        SummaryTitleClosable titleClosable = new SummaryTitleClosable(getContext(), id, titleText);
        controlsList.add(titleClosable);
        return titleClosable;
    }

    public final void addOptionItem(int id, String name, int group) {
        SummaryOptionItem optionItem = new SummaryOptionItem(getContext(), id, name, group);
        controlsList.add(optionItem);
    }

    public final SummaryCheckBox addCheckBox(int id, String name) {
        SummaryCheckBox checkBox = new SummaryCheckBox(getContext(), id, name);
        controlsList.add(checkBox);
        return checkBox;
    }

    /**
     * Changes only the first text box with that id and does not invalidate, so the new value
     * appears on the next redraw.
     */
    public final void setTextBoxValue(int boxId, String value) {
        SummaryTextBox aux = getTextBoxById(boxId);
        if (aux != null)
            aux.setValue(value);
    }

    /**
     * Empties every text box without calling invalidate.
     */
    public final void clearTextBoxValues() {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryTextBox) {
                SummaryTextBox aux = (SummaryTextBox) control;
                aux.clear();
            }
        }
    }

    /**
     * Linear search that returns the first control that both has the id and is a SummaryTextBox,
     * or null.
     */
    private final SummaryTextBox getTextBoxById(int boxId) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == boxId && control instanceof SummaryTextBox) {
                return (SummaryTextBox) control;
            }
        }
        return null;
    }

    /**
     * When the id exists, exactly one box ends up selected. When no box matches, every box is
     * deselected and selectedTextBox keeps its earlier value.
     */
    public final void selectTextBox(int boxId) {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryTextBox) {
                SummaryTextBox aux = (SummaryTextBox) control;
                if (aux.getId() == boxId) {
                    aux.setIsSelected(true);
                    selectedTextBox = aux;
                } else
                    aux.setIsSelected(false);
            }
        }
        invalidate();
    }

    /**
     * Routes a soft key to selectedTextBox: INTRO sends textBoxValueConfirmed with the current
     * value, DEL drops the last char, "." adds a decimal point, and any other caption is appended.
     * For example, starting from an empty value, the keys ".", "5", "." give "0.5", because the
     * second point is ignored. A null caption or no selected box does nothing.
     */
    public void handleSoftKey(String keyCaption) {
        if (keyCaption != null && selectedTextBox != null) {

            if (keyCaption.equals("INTRO")) {
                sendSummaryEvent(SummaryEventType.textBoxValueConfirmed, selectedTextBox.getId(), selectedTextBox.getValue());
            } else if (keyCaption.equals("DEL")) {
                selectedTextBox.deleteLastChar();
            } else if (keyCaption.equals(".")) {
                selectedTextBox.setDecimalPoint();
            } else {
                selectedTextBox.addChar(keyCaption);
            }

            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the separator first so that controls paint over it.
        if (isSeparatorVisible)
            drawSeparator(canvas);

        int moveY;
        // Top of the next control: 20 without a title, or 95 below the title (baseline at 50,
        // dashed rule at 70).
        int accumulateY = 20;

        if (title != null) {
            canvas.drawText(title, 20, 50, titlePaint);
            canvas.drawLine(20, 70, getWidth() - 30, 70, linePaint);

            accumulateY = 95;
        }

        // Visible controls are stacked vertically in insertion order
        for (ISummaryControl control : controlsList) {

            // Hidden controls get no new bounds and take no space. Example with a title: an
            // over-caption text box (height 78) sits at y=95, a line with margins 5 and 5 (height
            // 11) at y=173, and the next control at y=184.
            if (control.isVisible()) {

                // The third argument is getWidth()-30, and each control interprets it in its own
                // way; the fourth argument is the control's own height.
                if (isRightAligned)
	                control.setBounds(isBevelSeparator? 20 : 50, accumulateY, getWidth() - 30, control.getHeight());
                else
	                control.setBounds(20, accumulateY, getWidth() - 30, control.getHeight());

                control.draw(canvas);

                moveY = control.getHeight();
                accumulateY += moveY;
            }
        }
    }

    private final void drawSeparator(Canvas canvas) {
	    Bitmap bmp;

	    if (isBevelSeparator)
		    bmp = bevel;
	    else
		    bmp = separator;

        // One extra tile covers the remainder: a 700 px view with a 64 px bitmap gives 700/64+1 =
        // 11 tiles, which is 704 px.
        int times = getHeight() / bmp.getHeight() + 1;

        for (int i = 0; i < times; i++) {
            // Right-aligned layouts put the strip at x=0; otherwise it sits against the right
            // edge.
            if (isRightAligned)
                canvas.drawBitmap(bmp, 0, bmp.getHeight() * i, null);
            else
                canvas.drawBitmap(bmp, getWidth() - bmp.getWidth(), bmp.getHeight() * i, null);
        }
    }

    /**
     * Deselects every option item in the given group and redraws. A tap calls this before
     * selecting the tapped item, so each group keeps one item selected.
     */
    public final void unSelectGroup(int groupId) {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryOptionItem) {
                SummaryOptionItem item = (SummaryOptionItem) control;

                if (item.getGroup() == groupId) {
                    item.setIsSelected(false);
                }
            }
        }
        invalidate();
    }

    /**
     * Applies to every control with this id, not just the first one.
     */
    public void setVisibleById(int controlId, boolean isVisible) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == controlId) {
                control.setVisibility(isVisible);
            }
        }
        invalidate();
    }

    public void setEnabledById(int controlId, boolean isEnabled) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == controlId) {
                control.setEnabled(isEnabled);
            }
        }
        invalidate();
    }

    /**
     * Changes only SummaryCheckBox controls with this id, and sends no checkBoxChanged event,
     * whereas a tap does.
     */
    public void setCheckedById(int controlId, boolean isChecked) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == controlId && control instanceof SummaryCheckBox) {
                SummaryCheckBox checkBox = (SummaryCheckBox) control;
                checkBox.setIsChecked(isChecked);
            }
        }
        invalidate();
    }

    /**
     * Selects the matching option item and deselects every other option item in any group. It then
     * sends optionSelected even if no item has that id.
     */
    public final void selectOption(int optionId) {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryOptionItem) {
                SummaryOptionItem aux = (SummaryOptionItem) control;
                if (aux.getId() == optionId) {
                    aux.setIsSelected(true);
                } else {
                    aux.setIsSelected(false);
                }
            }
        }
        sendSummaryEvent(SummaryEventType.optionSelected, optionId, "");
    }

    /**
     * Positions this view through margins in its parent; the cast requires
     * RelativeLayout.LayoutParams and throws ClassCastException otherwise.
     */
    public final void setBounds(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

        params.setMargins(left, top, 0, 0);
        params.width = width;
        params.height = height;
    }

    /**
     * Returning true for every event keeps this view as the touch target, which is what lets the
     * ACTION_UP for a pushed button arrive here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Only the first visible, enabled control under the touch is handled
                for (ISummaryControl control : controlsList) {
                    // Bounds come from the last onDraw, so a control can be hit only where it was
                    // last drawn.
                    if (control.isVisible() && control.isEnabled() && control.isClicked(x, y)) {

                        if (control instanceof SummaryTextBox) {
                            SummaryTextBox textBox = (SummaryTextBox) control;
                            // Selecting first makes the box the soft-key target even when its
                            // delete area is tapped.
                            selectTextBox(textBox.getId());

                            // The delete area is the rightmost 70 px of the box bounds; a tap
                            // there empties the value before the listener is told.
                            if (textBox.isDeleteClicked(x, y)) {
                                textBox.clear();
                                sendSummaryEvent(SummaryEventType.textBoxDeleted, textBox.getId(), "");
                            } else
                                sendSummaryEvent(SummaryEventType.textBoxSelected, textBox.getId(), "");

                        } else if (control instanceof SummaryCheckBox) {
                            SummaryCheckBox checkBox = (SummaryCheckBox) control;
                            checkBox.changeIsChecked();
                            invalidate();

                            // The event value is the text True or False, read after the toggle.
                            String value = checkBox.getIsChecked() ? "True" : "False";
                            sendSummaryEvent(SummaryEventType.checkBoxChanged, checkBox.getId(), value);

                        } else if (control instanceof SummaryButton) {
                            SummaryButton button = (SummaryButton) control;
                            // Buttons fire on release, not on press; here they are only shown as
                            // pushed.
                            button.setIsPushed(true);
                            invalidate();
                            pushedButton = button;

                        } else if (control instanceof SummaryOptionItem) {
                            SummaryOptionItem item = (SummaryOptionItem) control;
                            unSelectGroup(item.getGroup());
                            item.setIsSelected(true);
                            invalidate();
                            sendSummaryEvent(SummaryEventType.optionSelected, item.getId(), "");

                        } else if (control instanceof SummaryTitleClosable) {
                            SummaryTitleClosable titleClosable = (SummaryTitleClosable) control;
                            sendSummaryEvent(SummaryEventType.titleClosed, titleClosable.getId(), "");
                        }
                        break;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                // Fires buttonSelected on any release while a button is held, wherever the finger
                // ends up.
                if (pushedButton != null) {
                    pushedButton.setIsPushed(false);
                    invalidate();
                    sendSummaryEvent(SummaryEventType.buttonSelected, pushedButton.getId(), "");
                    pushedButton = null;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL: {
                // The gesture was taken away, so the held button is released without an event.
                if (pushedButton != null) {
                    pushedButton.setIsPushed(false);
                    invalidate();
                    pushedButton = null;
                }
            }
            break;
        }
        return true;
    }

    public void setOnSummaryEventListener(OnSummaryEventListener listener) {
        this.onSummaryEventListener = listener;
    }

    /**
     * Events are dropped when no listener is set.
     */
    private void sendSummaryEvent(SummaryEventType eventType, int controlId, String value) {
        if (onSummaryEventListener != null) {
            onSummaryEventListener.onSumaryEvent(eventType, controlId, value);
        }
    }
}
