/*
 * Holds static screen values filled by Initialize and converts between a 480x800 layout and screen
 * pixels: getdpix and getdpiy scale layout values up, and getCoordx and getCoordy map screen
 * values back. Initialize must run first; until then screenWidth and screenHeight are 0, so
 * getdpix and getdpiy return 0 and getCoordx and getCoordy divide by zero.
 */
package icg.common.android.graphics;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

public class ScreenHelper {
	// Screen related
	public static Display display;
	public static DisplayMetrics metrics = new DisplayMetrics();
	public static float density;
	
	public static ScreenResolution screenResolution;
	public static int screenHeight;
	public static int screenWidth;
	public static boolean isHorizontal;
	public enum ScreenResolution {
		small, normal, large;
	}
	
	public static void Initialize(Activity activity) {
		display = activity.getWindowManager().getDefaultDisplay();
		
		display.getMetrics(metrics);
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		int rotation = display.getRotation();
		// True for rotation 0 or 180, which picks the 1280 threshold below.
		isHorizontal = rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180;
		
		density = activity.getResources().getDisplayMetrics().density;
		
		// below API 13, reduce the usable screen height by 50
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenHeight = screenHeight - 50;
		}
		
		// Compares the display width with 1280 when isHorizontal is true, else with 800: a width
		// of 1024 at rotation 0 is small, 1280 is normal, and wider is large.
		int maxRes = isHorizontal ? 1280 : 800;
		if (display.getWidth() < maxRes)
			screenResolution = ScreenResolution.small;
		else if (display.getWidth() > maxRes)
			screenResolution = ScreenResolution.large;
		else
			screenResolution = ScreenResolution.normal;
	}
	
	/**
	 * A screenWidth of 720 maps 100 to 150, and getCoordx(150) gives 100 back; the int forms
	 * truncate the result.
	 */
	public static int getdpix(int x) {
		return (int) (x * screenWidth / 480.0f);
	}

	public static int getdpiy(int y) {
		return (int) (screenHeight * y / 800.0f);
	}

	public static float getdpix(float x) {
		return x * screenWidth / 480.0f;
	}

	public static float getdpiy(float y) {
		return screenHeight * y / 800.0f;
	}

	public static float getCoordx(float screenCoord) {
		return screenCoord * (480.0f / screenWidth);
	}

	public static float getCoordy(float screenCoord) {
		return screenCoord * (800.0f / screenHeight);
	}

	public static int getCoordx(int screenCoord) {
		return (int)(screenCoord * (480.0f / screenWidth));
	}

	public static int getCoordy(int screenCoord) {
		return (int)(screenCoord * (800.0f / screenHeight));
	}
	
	public static int convertFontSize(int fontSize) {
		// dif is the screen height as a percentage of 800, minus 100, and the size grows by half
		// that percentage, truncated toward zero. A height of 1200 gives dif 50, so 20 becomes 25;
		// a height of 600 gives -25, so 20 becomes 17.
		float dif = (100 * screenHeight / 800.0f) - 100;
		if (dif != 0)
			fontSize += (fontSize * (dif / 2 / 100));
		
		return fontSize;
	}
}
