/*
 * Groups the sizes of one size table and the ids of sizes deleted from it, for XML transfer.
 * addSize and addSizes append new sizes flagged as new, tagged with this table's id and placed
 * after the current highest position, so ordering by position keeps them at the end. Lookup by
 * name and a joined text of all names read the same list.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SizeTable extends BaseEntity {

	private static final long serialVersionUID = 7300473509094895313L;

	@Element(required = false)
	public int sizeTableId = -1;

	@Element(required = false)
	private String tableName;
	
	@ElementList(required = false)
	private List<Size> sizes = null;

	@ElementList(required = false)
	private List<Integer> sizesDeletedList = null;

	public SizeTable() {

	}

	/**
	 * Starts with an empty size list; the no-argument constructor leaves it null until getSizes is
	 * called.
	 */
	public SizeTable(int sizeTableId, String tableName) {
		sizes = new ArrayList<Size>();

		this.sizeTableId = sizeTableId;
		this.setTableName(tableName);
	}

	public String getTableName() {
		return this.tableName == null ? "" : this.tableName;
	}

	public void setTableName(String value) {
		this.tableName = value;
	}
	
	public List<Size> getSizes() {
		if (sizes == null)
			sizes = new ArrayList<Size>();
		return sizes;
	}

	public void setSizes(List<Size> sizes) {
		this.sizes = sizes;
	}
	
	public List<Integer> getSizesDeletedList() {
		if (sizesDeletedList == null)
			sizesDeletedList = new ArrayList<Integer>();
		return sizesDeletedList;
	}
	
	/**
	 * getNextSizePosition runs before sizes.add and creates the list through getSizes if it is
	 * still null, so that call must stay first.
	 */
	public void addSize(String sizeName) {
		Size size = new Size(sizeName);
		
		size.setNew(true);
		size.position = getNextSizePosition();
		size.sizeTableId = sizeTableId;
		
		sizes.add(size);
	}
	
	/**
	 * Numbers the new sizes consecutively from the next free position: with a highest position of
	 * 4, adding "S" and "M" gives 5 and 6.
	 */
	public void addSizes(String... sizeNames) {
		int position = getNextSizePosition();
		
		for (String sizeName: sizeNames) {
			Size size = new Size();
			
			size.setNew(true);
			size.setName(sizeName);
			size.position = position;
			size.sizeTableId = sizeTableId;
			
			sizes.add(size);
			position++;
		}
	}
	
	/**
	 * Joins names with " , " in list order: sizes S and M give "S , M"; an empty table gives "".
	 */
	public String getValuesAsString() {
		StringBuilder sb = new StringBuilder();
		String separator = "";
		
		for (Size size: getSizes()) {
			sb.append(separator);
			sb.append(size.getName());
			
			separator = " , ";
		}
		
		return sb.toString();
	}
	
	/**
	 * Returns the highest position plus one, or 0 for an empty table. Positions 0, 3 and 1 give 4;
	 * since the maximum starts at 0, all-negative positions give 1.
	 */
	public int getNextSizePosition() {
		if (getSizes().size() == 0)
			return 0;
		
		int maxPosition = 0;
		
		for (Size size: getSizes()) {
			if (size.position > maxPosition)
				maxPosition = size.position;
		}
		
		return maxPosition + 1;
	}
	
	/**
	 * Exact, case-sensitive match returning the first size found, or null when none matches; a
	 * null name never matches since getName never returns null.
	 */
	public Size getSizeByName(String name) {
		for (Size size : getSizes()) {
			if (size.getName().equals(name)) {
				return size;
			}
		}
		
		return null;
	}
}
