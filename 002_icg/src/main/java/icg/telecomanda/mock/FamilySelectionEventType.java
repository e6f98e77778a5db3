/*
 * Kinds of event a family-selection listener receives: page loads, messages, exceptions.
 */
package icg.telecomanda.mock;

public enum FamilySelectionEventType {
	FamiliesPageLoaded,
	ProductsPageLoaded,
	Message,
	Exception
}
