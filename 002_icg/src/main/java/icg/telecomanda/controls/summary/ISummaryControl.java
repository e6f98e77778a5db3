package icg.telecomanda.controls.summary;

import android.graphics.Canvas;

/**
 * Element of a summary panel that is laid out and hit-tested by hand on a Canvas rather than as an
 * Android View.
 */
public interface ISummaryControl
{
	public int getId();												// identificador
	public int getHeight();											// devuelve la altura
	public void setVisibility(boolean isVisible);		// marca si el control debe ser visible
	public boolean isVisible();										// devuelve si el control es visible
	public void setEnabled(boolean isVisible);		// marca si el control debe estar habilitado
	public boolean isEnabled();										// devuelve si el control está habilitado
	public void setBounds(int x, int y, int width, int height);   // fija la posicion y tamano del elemento que se dibuja.
	public void draw(Canvas canvas);											// dibuja
	public boolean isClicked(int x, int y);               // devuelve si el elemento ha sido clickado
}
