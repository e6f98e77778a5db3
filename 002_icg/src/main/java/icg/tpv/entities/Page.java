/*
 * Generic page of results holding its elements, its page number and the total page count. Two
 * pages are equal when their sizes, page numbers, totals and elements in order all match.
 */
package icg.tpv.entities;

import java.util.ArrayList;
import java.util.List;

public class Page<T> extends BaseEntity {
	
	private static final long serialVersionUID = -5842520146172442855L;
	
	public List<T> elements;
	public int numPage;
	public int totalPages;
	
	public Page() {
		super();
		
		elements = new ArrayList<T>();
		numPage = -1;
		totalPages = -1;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Page)) {
			return false; // no tiene el mismo tipo
		}
		return equals((Page<T>) obj);	
	}
	
	/**
	 * Order matters: pages with the same counts holding [a,b] and [b,a] are unequal at index 0.
	 */
	public boolean equals(Page<T> otherPage) {
		// list equality uses equals() of each element
		if (this.elements.size() == otherPage.elements.size()) {
			if ((this.numPage == otherPage.numPage) && (this.totalPages == otherPage.totalPages)) {
				for (int i=0; i<this.elements.size(); ++i) {
					if (!this.elements.get(i).equals(otherPage.elements.get(i))) {
						return false;
					}
				}
				
				return true;
			}
		}
		
		return false;
	}

}
