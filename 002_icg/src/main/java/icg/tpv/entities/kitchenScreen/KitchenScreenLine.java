/*
 * Holds one order line for a kitchen display: the product, its size, units and kitchen order, plus
 * lazily created modifiers, five on/off situation flags and target screen addresses. The flags
 * travel as a five-character string of '1' and '0'; setSituations parses it and getSituationsStr
 * builds it, so the two round-trip. An empty address list means the line goes to every screen.
 */
package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.document.DocumentLines;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KitchenScreenLine {
	public int kitchenScreenLineId = -1;
	public int kitchenScreenDocumentId = -1;
	public int productId;
	public int productSizeId;
	public double units;
	public int kitchenOrder;
	public long numericLineId = -1;
	public String kitchenOrderName;
	public String name = null;
	public boolean isMenuProduct = false;
	
	private DocumentLines modifiers; // Modifiers linked to order 
	private boolean [] situations; // Situations linked to order
	private List<String> screenIPs = null;
	
	public KitchenScreenLine(){
	}
	
	public DocumentLines getModifiers(){
		if (modifiers == null)
			modifiers = new DocumentLines();
		
		return modifiers;
	}

	public void setModifiers(DocumentLines modifiers) {
		this.modifiers = modifiers;
	}

	/**
	 * Creates the five-slot array on first use, all false, so readers never see null.
	 */
	public boolean[] getSituations() {
		if (situations == null) {
			situations = new boolean[5];
			Arrays.fill(situations, false);
		}
		return situations;
	}
	
	/**
	 * A null string or one shorter than five characters is ignored and the current flags are kept.
	 * Only the first five characters are read, so "10100XYZ" sets slots 0 and 2, and any character
	 * other than '1' gives false. The loop condition calls getSituations, which creates the array
	 * before the first write.
	 */
	public void setSituations(String situationsStr) {
		if (situationsStr != null && situationsStr.length() >= 5) {
			for (int i = 0; i < getSituations().length; i++)
				situations[i] = (situationsStr.charAt(i) == '1');
		}
	}
	
	/**
	 * Flags true,false,true,false,false give "10100"; a fresh line gives "00000".
	 */
	public String getSituationsStr() {
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < getSituations().length; i++)
			sb.append(getSituations()[i] ? "1" : "0");
		
		return sb.toString();
	}
	
	public List<String> getScreenIPs() {
		if (screenIPs == null)
			screenIPs = new ArrayList<String>();
		return screenIPs;
	}
	
	public void setScreenIPs(List<String> screenIPs) {
		this.screenIPs = screenIPs;
	}
	
	/**
	 * True when no screen IPs are listed, including when none were ever set, because getScreenIPs
	 * creates an empty list in place of null.
	 */
	public boolean isSentToAllScreens() {
		return getScreenIPs().isEmpty();
	}

	@Override
	public String toString() {
		return "\nname: " + name + " isMenuProduct: " + isMenuProduct + " units: " + units + " situations: " + getSituationsStr();
	}
}
