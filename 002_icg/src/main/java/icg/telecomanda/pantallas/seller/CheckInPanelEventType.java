/*
 * Kinds of events a check-in panel reports to its listener.
 */
package icg.telecomanda.pantallas.seller;

public enum CheckInPanelEventType
{
	PasswordAvailable, StateChanged
}
