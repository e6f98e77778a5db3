/*
 * Scales lengths designed for a 512-dot page to the real width by horizontalDots/512; zero or
 * negative widths count as 512.
 */
package icg.android.device.receipt.generator;

public class ReceiptGeneratorHelper {
	private final int BASE_DOTS = 512;
	
	private float scaleFactor;
	
	public ReceiptGeneratorHelper() {
		this.scaleFactor = 1.0f;
	}
	
	public void setHorizontalDots(int horizontalDots) {
		if( horizontalDots <= 0 )
			horizontalDots = 512;
		this.scaleFactor = ((float)horizontalDots) / ((float)this.BASE_DOTS);
	}
	
	public float getScaled(float value2scale) {
		// Truncates toward zero, so 22 at 0.75 gives 16.
		return (int)(this.scaleFactor*value2scale);
	}
	
	public float getScale() {
		return this.scaleFactor;
	}
}
