/*
 * Plain holder for one public caption string, with no behavior.
 */
package icg.telecomanda.controls.editColumn;

public class EditColumnRow {
	public String caption;
}
