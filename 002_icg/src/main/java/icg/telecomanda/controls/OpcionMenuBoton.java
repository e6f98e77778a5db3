/*
 * Holds the data for one menu button: its id, caption, normal and selected icons, pushed state,
 * top-left position, size and right-alignment flag. It also hit-tests points against that
 * rectangle.
 */
package icg.telecomanda.controls;

import android.graphics.Bitmap;
import android.graphics.Point;

public class OpcionMenuBoton {
	private int id;

	public int getItemWidth() {
		return itemWidth;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	private String caption;
	private Bitmap icono;  // Imagen

	private Bitmap iconoselected; // Imagen seleccionada
	/**
	 * A boxed Boolean that starts false; setPushed also accepts null, which getPushed would then
	 * return.
	 */
	private Boolean Pushed;

	private Point position;
	private int itemWidth;
	private int itemHeight;

	private boolean AlineacionDerecha;

	public OpcionMenuBoton(int id, String caption, Bitmap imagen, Bitmap imagenSeleccionada, Point posicion, int itemWidth, int itemHeight, boolean AlineacionDerecha) {
		this.setId(id);
		this.setCaption(caption);
		this.setIcono(imagen);
		this.setIconoselected(imagenSeleccionada);
		this.setPushed(false);

		// The Point is kept as passed, so changing that Point object elsewhere moves this button
		// too.
		this.position = posicion;

		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;

		this.setAlineacionDerecha(AlineacionDerecha);
	}

	public Bitmap getIcono() {
		return icono;
	}

	public void setIcono(Bitmap icono) {
		this.icono = icono;
	}

	public Bitmap getIconoselected() {
		return iconoselected;
	}

	public void setIconoselected(Bitmap iconoselected) {
		this.iconoselected = iconoselected;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Boolean getPushed() {
		return Pushed;
	}

	public void setPushed(Boolean pushed) {
		Pushed = pushed;
	}

	/**
	 * Both edges are inclusive, so a button at (10, 20) sized 100x40 answers true for x from 10 to
	 * 110 and y from 20 to 60, one unit more than its size each way.
	 */
	public boolean isInBounds(int x, int y) {
		return (x >= position.x && x <= position.x + itemWidth && y >= position.y && y <= position.y + itemHeight);

	}


	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		this.position = position;
	}

	public boolean isAlineacionDerecha() {
		return AlineacionDerecha;
	}

	public void setAlineacionDerecha(boolean alineacionDerecha) {
		AlineacionDerecha = alineacionDerecha;
	}

}
