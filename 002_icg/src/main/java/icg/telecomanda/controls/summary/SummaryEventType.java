/*
 * Kinds of event a summary control reports through OnSummaryEventListener.
 */
package icg.telecomanda.controls.summary;

public enum SummaryEventType 
{
	textBoxSelected,
	textBoxDeleted,
	textBoxValueConfirmed,
	checkBoxChanged,
	buttonSelected,
	optionSelected,
	titleClosed,
}
