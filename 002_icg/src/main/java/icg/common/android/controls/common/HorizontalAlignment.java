/*
 * Enumerates three horizontal placements: left, centered and right.
 */
package icg.common.android.controls.common;

public enum HorizontalAlignment {
	LEFT, CENTER, RIGHT;
}
