/*
 * Callback that receives an event kind, a message text with its type, and related objects.
 */
package icg.telecomanda.mock;

import java.util.List;

public interface OnFamilySelectionControllerListener {
	abstract void onFamilySelectionEvent(FamilySelectionEventType eventType, String message, int messageType, List<Object> objects);
}
