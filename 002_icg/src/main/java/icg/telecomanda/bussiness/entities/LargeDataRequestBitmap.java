/*
 * Passes one Bitmap between callers the same way: each setLargeData call replaces the image and
 * returns a higher number, e.g. 1 then 2, after which getLargeData(1) gives null and
 * getLargeData(2) gives the newest image.
 */
package icg.telecomanda.bussiness.entities;

import android.graphics.Bitmap;

public class LargeDataRequestBitmap extends BaseEntity
{
	private static final long serialVersionUID = -7197895224305979341L;

	private Bitmap largeData;
	
	private int sync = 0;
	
	private static LargeDataRequestBitmap instance;

	public static synchronized LargeDataRequestBitmap get()
	{
		if (instance == null)
			instance = new LargeDataRequestBitmap();
		
		return instance;
	}

	public int setLargeData(Bitmap largeData)
	{
		this.largeData = largeData;
		
		sync++;
		
		return sync;
	}
	
	public Bitmap getLargeData(int id)
	{
		if (id == sync)
			return this.largeData;
		else
			return null;
	}
	
}
