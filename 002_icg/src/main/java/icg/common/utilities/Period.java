/*
 * Mutable holder for a duration split into days, hours and minutes, with no range checks.
 */
package icg.common.utilities;

public class Period
{
	public long days;
	public long hours;
	public long minutes;
}
