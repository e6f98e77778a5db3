/*
 * ListView for the return reasons that creates a new adapter on every update call. The adapter
 * takes the activity and click listener stored on this view, so setContext and the listener setter
 * must be called before update.
 */
package icg.telecomanda.pantallas.motivosdevolcocina;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.MotivoDevolCocina;

import java.util.ArrayList;
import java.util.List;

public class MotivosDevolCocinaList extends ListView
{
	private Activity context;
	private MotivosDevolCocinaListAdapter adapter;
	private OnMotivosDevolCocinaClicked listener;
	
	public MotivosDevolCocinaList(Context context)
	{
		super(context);
	}

	public MotivosDevolCocinaList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MotivosDevolCocinaList(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void setContext(Activity context)
	{
		this.context = context;
	}
	
	public void setOnMotivosDevolCocinaClickedListener(OnMotivosDevolCocinaClicked listener)
	{
		this.listener = listener;
	}	
	
	public void update(List<MotivoDevolCocina> lines)
	{
		// The cast means lines must really be an ArrayList, or a ClassCastException is thrown.
		adapter = new MotivosDevolCocinaListAdapter(context, 0, (ArrayList<MotivoDevolCocina>) lines);
		// The listener is copied at update time, so setting a new one later only reaches adapters
		// built after that.
		adapter.setOnMotivosDevolCocinaClickedListener(listener);
		setAdapter(adapter);
	}	
}
