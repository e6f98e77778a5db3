/*
 * Carries a list of unavailable families together with the newAnchor value that goes with it.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class UnavailableFamilyList extends XMLSerializable {
	
	/**
	 * This element has no required=false, so Simple XML treats it as required and fails to read a
	 * document without it.
	 */
	@Element()
	public long newAnchor;
	
	@ElementList(required=false)
	private List<UnavailableFamily> list;

	public UnavailableFamilyList() {
		super();
	}
	
	public UnavailableFamilyList(List<UnavailableFamily> list) {
		super();
		this.list = list;
	}

	/**
	 * When no list is set, returns a new empty list that is not stored, so additions to that
	 * result are not kept.
	 */
	public List<UnavailableFamily> getList() {
		return list == null? new ArrayList<UnavailableFamily>(): list;
	}

	public void setList(List<UnavailableFamily> list) {
		this.list = list;
	}
}
