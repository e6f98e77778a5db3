package icg.tpv.entities.booking;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShiftSchedule {
	@Element(required = false)
	public int maxCoverNumber;
	@Element(required = false)
	public int shift;
	@Element(required = false)
	public int serviceDuration;
	@ElementList(required = false)
	private List<ShiftScheduleElement> elements = null;

	public ShiftSchedule() { }

	public ShiftSchedule(int shift) {
		this.shift = shift;
	}
	
	/**
	 * Lazily creates the list, so callers can add to it even after XML left it absent.
	 */
	public List<ShiftScheduleElement> getElements() {
		if (elements == null) {
			elements = new ArrayList<ShiftScheduleElement>();
		}
		
		return elements;
	}

	public void setElements(List<ShiftScheduleElement> elements) {
		this.elements = elements;
	}
	
	/**
	 * Adds a new element to the current list.
	 * @param time - The value for the new element.
	 * @return A reference to the created element.
	 */
	public ShiftScheduleElement addNewElement(int time) {
		ShiftScheduleElement newElement = new ShiftScheduleElement();
		newElement.time = time;
		getElements().add(newElement);
		return newElement;
	}
	
	/**
	 * Adds a new element to the current list at the specified index.
	 * @param time - The value for the new element.
	 * @param position - The position where the new element is added.
	 * @return A reference to the created element.
	 */
	public ShiftScheduleElement addNewElement(int time, int position) {
		ShiftScheduleElement newElement = new ShiftScheduleElement();
		newElement.time = time;
		getElements().add(position, newElement);
		return newElement;
	}
	
	@Override
	public String toString() {
		// Each element goes on its own tab-indented line below the header.
		StringBuilder sb = new StringBuilder();
		sb.append("Turno: " + shift + " M\u00e1ximo comensales: " + maxCoverNumber + "\n");
		
		for (ShiftScheduleElement element : getElements()) {
			sb.append("\t" + element + "\n");
		}
		return sb.toString();
	}
}
