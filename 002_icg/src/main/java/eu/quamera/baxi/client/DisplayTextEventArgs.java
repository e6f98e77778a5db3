/*
 * Event object that carries a display text with its numeric text ID and source ID, all fixed at
 * construction and read back through getters only. The event source itself is held by EventObject.
 */
package eu.quamera.baxi.client;

import java.util.EventObject;

public class DisplayTextEventArgs extends EventObject
{

    private String displayText;
    private int displayTextID;
    private int displayTextSourceID;

    private static final long serialVersionUID = -1549471460966721676L;

    /**
     * The arguments come in the order source ID, text ID, text, which is not the order the fields
     * are declared in.
     */
    public DisplayTextEventArgs(Object source, int sourceID, int textID, String text)
    {
        super(source);
        this.displayText = text;
        this.displayTextID = textID;
        this.displayTextSourceID = sourceID;
    }

    public String getDisplayText()
    {
        return displayText;
    }

    public int getDisplaytextSourceID()
    {
        return displayTextSourceID;
    }

    public int getDisplaytextID()
    {
        return displayTextID;
    }

}
