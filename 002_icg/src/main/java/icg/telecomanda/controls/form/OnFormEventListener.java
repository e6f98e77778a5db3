/*
 * Callback reporting a form event: its type, field count and values.
 */
package icg.telecomanda.controls.form;

public interface OnFormEventListener {
	public void onFormEvent(Object sender, FormEventType eventType, int fieldsCount, Object valuesArray);
}
