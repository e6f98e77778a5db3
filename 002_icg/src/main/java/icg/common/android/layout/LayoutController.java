/*
 * Places views inside a RelativeLayout by top-left margins plus a size. Normalized values are
 * converted per axis by ScreenHelper.getdpix/getdpiy; standard placement passes raw values for
 * plain views. Views implementing IIcgControl get only their margins set here and size themselves
 * through setLayoutSize. The container size is computed lazily as screen pixels divided by
 * density, or set explicitly, and layMaximized fills it.
 */
package icg.common.android.layout;

import android.view.View;
import android.widget.RelativeLayout;

import icg.common.android.controls.core.IIcgControl;
import icg.common.android.graphics.ScreenHelper;

public class LayoutController implements ILayoutController
{
	/**
	 * Stays null until first read or an explicit set; both dimensions are always filled together.
	 */
	private Integer containerWidth = null; 
	private Integer containerHeight = null;
	
	public boolean isOrientacionHorizontal()
	{
		return ScreenHelper.isHorizontal;
	}
	
	private void setMargins(View vista, int x, int y)
	{
		if(vista == null)
			return;
		
		// Skips views without RelativeLayout params, including unattached views whose params are
		// null.
		if(!(vista.getLayoutParams() instanceof RelativeLayout.LayoutParams))
			return;
		
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vista.getLayoutParams();
		lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
		
		vista.setLayoutParams(lp);
	}
	
	protected void layIcgNormalized(IIcgControl vista, int x, int y, int width, int height)
	{
		if(vista == null)
			return;
		
		setMargins((View)vista, x, y);
		vista.setLayoutSize(width, height);
	}

	public void layNormalized(View vista, int x, int y, int width, int height)
	{
		if(vista == null)
			return;
		
		if(vista instanceof IIcgControl)
		{
			layIcgNormalized((IIcgControl)vista, x, y, width, height);
			return;
		}
		
		// New params replace any existing ones, so earlier rules such as alignments are dropped.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenHelper.getdpix(width), ScreenHelper.getdpiy(height));
		lp.setMargins(ScreenHelper.getdpix(x), ScreenHelper.getdpiy(y), 0, 0);
		vista.setLayoutParams(lp);
	}
	
	public void layStandard(IIcgControl vista, int x, int y, int width, int height)
	{
		if(vista == null)
			return;
		
		setMargins((View)vista, x, y);
		vista.setLayoutSize(width, height);
	}
	
	public void layStandard(View vista, int x, int y, int width, int height)
	{
		if(vista == null)
			return;
		
		if(vista instanceof IIcgControl)
		{
			layStandard((IIcgControl)vista, x, y, width, height);
			return;
		}

		// Requires the view to already hold RelativeLayout params; margins and size are used as
		// given, without conversion.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)vista.getLayoutParams();
		lp.setMargins(x, y, 0, 0);
		
		lp.width = width;
		lp.height = height;
		
		vista.setLayoutParams(lp);
	}
	
	public int diContainerWidth() 
	{
		if(containerWidth == null)
		{
			// With screenWidth 1280 and density 2.0 this gives 640, the cast truncating any
			// fraction; the height is cached in the same step.
			containerWidth = (int)(ScreenHelper.screenWidth / ScreenHelper.density);
			containerHeight = (int)(ScreenHelper.screenHeight / ScreenHelper.density); 
		}
		return containerWidth; 
	}

	public int diContainerHeight() 
	{
		if(containerHeight == null)
		{
			containerWidth = (int)(ScreenHelper.screenWidth / ScreenHelper.density);
			containerHeight = (int)(ScreenHelper.screenHeight / ScreenHelper.density); 
		}
		return containerHeight;
	}

	@Override
	public void setDiContainerSize(int diWidth, int diHeight) 
	{
		this.containerWidth = diWidth;
		this.containerHeight = diHeight;
	}
	
	@Override
	public void setPxContainerSize(int pxWidth, int pxHeight) 
	{
		// Converts pixel sizes into container units through ScreenHelper.getCoordx/getCoordy
		// before storing them.
		this.setDiContainerSize(ScreenHelper.getCoordx(pxWidth), ScreenHelper.getCoordy(pxHeight));
	}
	
	public void layMaximized(View vista)
	{
		layNormalized(vista, 0, 0, diContainerWidth(), diContainerHeight());
	}
}
