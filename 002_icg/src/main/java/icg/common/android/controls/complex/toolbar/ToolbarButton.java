/*
 * Holds one toolbar button's command id, caption, icon, alignment and state flags, and derives its
 * bounds from a fixed width and height. Toolbar sets the start coordinates during layout;
 * setStartX and setStartY recompute the end and label positions, which hit testing and rendering
 * read. Selection is allowed only for buttons built as selectable.
 */
package icg.common.android.controls.complex.toolbar;

import android.graphics.Bitmap;

import icg.common.android.controls.common.HorizontalAlignment;

public class ToolbarButton
{
    private int endX = 0, labelX = 0, startX = 0, endY = 0, startY = 0;
    private boolean selected = false, hidden = false, enabled = true;
    private final int height, width, commandId;
    private String caption;
    private Bitmap icon;
    private final HorizontalAlignment alignment;
    private final boolean selectable;

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        // A null icon is ignored, so the previous bitmap stays.
        if (icon == null) {
            return;
        }
        this.icon = icon;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public int getCommandId() {
        return commandId;
    }

    public ToolbarButton(int commandId, String caption, Bitmap icon, HorizontalAlignment alignment, boolean selectable, int width, int height)
    {
        this.height = height;
        this.width = width;
        this.commandId = commandId;
        this.caption = caption;
        this.icon = icon;

        // Until Toolbar places the button, its bounds assume a start of 0.
        endX = 0 + this.width;
        endY = 0 + this.height;

        this.alignment = alignment;
        this.selectable = selectable;

    }

    public int getEndX()
    {
        return endX;
    }

    public int getLabelX()
    {
        return labelX;
    }

    public int getStartX()
    {
        return startX;
    }

    public void setStartX(int startX)
    {
        this.startX = startX;

        // For example, startX 90 and width 60 give endX 150 and labelX 120, the horizontal
        // midpoint.
        endX = startX + width;

        labelX = startX + (width >> 1);
    }

    public int getEndY()
    {
        return endY;
    }

    public int getStartY()
    {
        return startY;
    }

    public void setStartY(int startY)
    {
        this.startY = startY;

        endY = startY + height;
    }

    public HorizontalAlignment getAlignment()
    {
        return alignment;
    }

    public boolean isSelectable()
    {
        return selectable;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        if (this.selectable)
        {
            this.selected = selected;
        }
        else
        {
            // Callers must check isSelectable first, because this throws even when clearing the
            // selection.
            throw new RuntimeException("This button is not selectable");
        }
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isInBounds(float x)
    {
        // Only the x range is tested, and both ends are inclusive.
        return x >= startX && x <= endX;
    }
}
