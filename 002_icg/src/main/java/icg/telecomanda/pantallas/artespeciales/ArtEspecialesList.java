/*
 * ListView of special articles. Each update builds a new ArtEspecialesListAdapter over the given
 * list, using the Activity passed in through setContext.
 */
package icg.telecomanda.pantallas.artespeciales;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.telecomanda.bussiness.entities.ArtEspecial;

import java.util.ArrayList;
import java.util.List;

public class ArtEspecialesList extends ListView
{
	private ArtEspecialesListAdapter adapter;
	private Activity context;
	
    public ArtEspecialesList(Context context) 
    {
        super(context);
    }

    public ArtEspecialesList(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public ArtEspecialesList(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * Must be called before update, because the adapter uses this Activity to inflate its rows.
     */
    public void setContext(Activity context)
    {
    	this.context=context;
    }
    
    public void update(List<ArtEspecial> lista)
    {
        // The list must be an ArrayList, or this cast throws ClassCastException. A new adapter
        // replaces the previous one on every update.
        adapter = new ArtEspecialesListAdapter(context, 0, (ArrayList<ArtEspecial>)lista);
        setAdapter(adapter);
    }
}
