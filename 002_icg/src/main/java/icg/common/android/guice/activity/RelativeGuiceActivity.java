/*
 * Gives subclasses a full-screen RelativeLayout as their content view. It is created after the
 * base onCreate, so the window features are already requested; the class exposes it for adding
 * views, colouring and redrawing.
 */
package icg.common.android.guice.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class RelativeGuiceActivity extends GuiceActivity 
{
	private RelativeLayout contentView;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		contentView = new RelativeLayout(this);
		setContentView(this.contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	protected void applyLayout()
	{
		//children should implement this
	}
	
	/**
	 * contentView is null until onCreate has run, so these helpers work only after it.
	 */
	public final void addView(View v)
	{
		this.contentView.addView(v);
	}
	
	public final void setBackgroundColor(int color)
	{
		this.contentView.setBackgroundColor(color);
	}
	
	protected void invalidate()
	{
		this.contentView.invalidate();
	}
	
	public RelativeLayout getRoot()
	{
		return contentView;
	}
}
