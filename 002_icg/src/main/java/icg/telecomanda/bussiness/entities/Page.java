/*
 * Holds one page of a paged result: the page number, the elements on that page and the total page
 * count, with -1 marking the number and total as unset. The with* setters return the same
 * instance, so a page can be built in one expression, and equals compares pages by these three
 * values.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class Page<T> extends BaseEntity{
	
	private static final long serialVersionUID = -5842520146172442855L;
	
	private int numPage = -1;
	private List<T> elements = new ArrayList<T>();
	private int totalPages = -1;
	
	public void setNumPage(int page) {
		this.numPage = page;
	}

	public int getNumPage() {
		return this.numPage;
	}
	
	public Page<T> withNumPage(int page) {
		this.numPage = page;
		return this;
	}
	
	public void setElements(List<T> elements) {
		this.elements = elements;

	}

	public List<T> getElements() {
		return elements;
	}

	public Page<T> withElements(List<T> elements) {
		this.elements = elements;
		return this;
	}
	
	public int getTotalPages() {
		return totalPages;
	}
	
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	
	public Page<T> withTotalPages(int totalPages) {
		this.totalPages = totalPages;
		return this;
	}
	
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Page))
			return false;
		return this.equals((Page<T>)o);
	}
	
	/**
	 * Sizes, page numbers and totals are checked first, so the loop only runs when they match.
	 * Elements are compared in order using their own equals, so the same items in a different
	 * order give false.
	 */
	public boolean equals(Page<T> page) {
		if (this.getElements().size() != page.getElements().size())
			return false;
		if (this.getNumPage() != page.getNumPage())
			return false;
		if (this.getTotalPages() != page.getTotalPages())
			return false;
		for (int i = 0; i < this.getElements().size(); i++)
		{
			if (!this.getElements().get(i).equals(page.getElements().get(i)))
				return false;
		}
		return true;
	}
	
}
