/*
 * List view for price lines that builds a fresh adapter on every update, handing it the activity
 * and the click listener stored beforehand.
 */
package icg.telecomanda.pantallas.pricelist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.PricelistLine;

import java.util.ArrayList;
import java.util.List;

public class PricelistLines  extends ListView
{
	private PricelistLinesAdapter adapter;
	private Activity context;
	private OnPricelistClicked listener;
	
	//Constructores
	public PricelistLines(Context context) 
	{
		super(context);
	}
    	
	public PricelistLines(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public PricelistLines(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	//Eventos
	public void setContext(Activity context) 
	{
		this.context = context;
	}
	
	public void setOnPricelistClickedListener(OnPricelistClicked listener)
	{
		this.listener = listener;
	}

	//Metodos
	public void update(List<PricelistLine> lineas)
	{
		// setContext and setOnPricelistClickedListener must be called first. The listener is
		// copied into the new adapter, so a later change reaches the rows only after the next
		// update. The list must be an ArrayList or this cast fails.
		adapter = new PricelistLinesAdapter(this.context, 0,  (ArrayList<PricelistLine>) lineas);
		adapter.setOnPricelistClickedListener(this.listener);
		this.setAdapter(adapter);
	}
}
