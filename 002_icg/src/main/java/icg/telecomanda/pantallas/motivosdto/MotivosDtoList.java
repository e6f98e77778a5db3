/*
 * List view that shows discount reasons through a MotivosDtoListAdapter. setContext,
 * setOnMotivoDtoClickedListener and setCurrencyInitials must be called before update, because each
 * update builds a fresh adapter from those fields and replaces the previous one.
 */
package icg.telecomanda.pantallas.motivosdto;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.MotivoDto;

import java.util.ArrayList;
import java.util.List;

public class MotivosDtoList extends ListView 
{
	private MotivosDtoListAdapter adapter;
	private Activity context;
	private OnMotivoDtoClicked listener;
	private String currencyInitials;
	
	public MotivosDtoList(Context context) 
	{
		super(context);
	}

	public MotivosDtoList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public MotivosDtoList(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public void setContext(Activity context)
	{
		this.context = context;
	}
	
	public void setOnMotivoDtoClickedListener(OnMotivoDtoClicked listener)
	{
		this.listener = listener;
	}
	
	public void setCurrencyInitials(String currencyInitials)
	{
		this.currencyInitials = currencyInitials;
	}
	
	public void update(List<MotivoDto> lista)
	{
		// The list is cast to ArrayList, so any other List type throws ClassCastException here.
		adapter = new MotivosDtoListAdapter(context, 0, (ArrayList<MotivoDto>) lista, currencyInitials);
		adapter.setOnMotivoDtoClickedListener(listener);
		this.setAdapter(adapter);
	}
}
