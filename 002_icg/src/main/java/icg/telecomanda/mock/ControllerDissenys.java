/*
 * Supplies a fixed in-memory list of six print designs, built in the constructor and returned to
 * callers by reference.
 */
package icg.telecomanda.mock;

import icg.telecomanda.bussiness.entities.PrintDesign;

import java.util.ArrayList;
import java.util.List;

public class ControllerDissenys {

	private List<Object> dissenys;

	public ControllerDissenys() {
		this.dissenys = new ArrayList<Object>();

		dissenys.add(new PrintDesign(1, "Tiquet Iva", 1));
		dissenys.add(new PrintDesign(2, "Factura Iva", 1));
		dissenys.add(new PrintDesign(3, "Tiquet Sin Iva", 1));
		dissenys.add(new PrintDesign(4, "Factura Sin Iva", 1));
		dissenys.add(new PrintDesign(5, "Diseño con líneas", 1));
		dissenys.add(new PrintDesign(6, "Diseño totalizado", 1));
	}

	/**
	 * Returns the stored list itself, so changes a caller makes show up in every later read from
	 * this instance.
	 */
	public List<Object> getDissenys() {
		return dissenys;
	}
}
