/*
 * Callback for summary events, with the event kind, the source control id and text content.
 */
package icg.telecomanda.controls.summary;

public interface OnSummaryEventListener
{
	public void onSumaryEvent(SummaryEventType evenType, int sourceId, String content);
}
