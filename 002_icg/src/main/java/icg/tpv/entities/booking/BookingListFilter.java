/*
 * Holds which shift and booking states a booking list shows; initialize selects all shifts and
 * every state except NOT_ACCEPTED.
 */
package icg.tpv.entities.booking;

import java.util.ArrayList;
import java.util.List;

public class BookingListFilter {
	public int shift;
	public List<Integer> visibleStates = new ArrayList<Integer>();
	
	public void initialize() {
		shift = Booking.Shift.ALL;
		visibleStates.clear();
		visibleStates.add(Booking.Status.NOT_CONFIRMED);
		visibleStates.add(Booking.Status.CONFIRMED);
		visibleStates.add(Booking.Status.CANCELLED);
		visibleStates.add(Booking.Status.PRESENTED);
		visibleStates.add(Booking.Status.NOT_PRESENTED);
		visibleStates.add(Booking.Status.FINALIZED);
	}
	
	public void addVisibleState(int state) {
		// Keeps the list free of duplicate states.
		if (!visibleStates.contains(state)) {
			visibleStates.add(state);
		}
	}
	
	public void removeVisibleState(int state) {
		if (visibleStates.contains(state)) {
			// The Integer cast selects remove(Object); remove(int) would treat the state as a list
			// index.
			visibleStates.remove((Integer)state);
		}
	}
	
	public boolean isStateVisible(int state) {
		return visibleStates.contains(state);
	}
}
