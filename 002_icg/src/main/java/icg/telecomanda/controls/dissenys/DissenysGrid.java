/*
 * Lays out print designs in a four-column grid backed by a DissenysAdapter. The adapter exists
 * only after update has run, so update must come before setOnDissenysClickedListener and setLista.
 * Each update builds a new adapter, which drops any listener set earlier.
 */
package icg.telecomanda.controls.dissenys;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import icg.telecomanda.bussiness.entities.PrintDesign;

import java.util.ArrayList;
import java.util.List;

public class DissenysGrid extends GridView {
	
	private DissenysAdapter adapter;

	public  DissenysGrid(Context context) {
        super(context);
        this.configurate();
    }

    public  DissenysGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configurate();
    }

    public  DissenysGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.configurate();
    }

    public void configurate(){
    	setNumColumns(4);   	
    }
 
    /**
     * Attaches to the current adapter only, so it must be called again after each update.
     */
    public void setOnDissenysClickedListener(OnDissenysClicked listener){
    	adapter.setOnDissenysListener(listener);
    }
	
	public void update(List<PrintDesign> list){
		// Requires the view's context to be an Activity and the list to be an ArrayList, because
		// both are cast here.
		adapter = new DissenysAdapter((Activity) getContext(), 0, (ArrayList<PrintDesign>) list);
		setAdapter(adapter);		
	}
	
	public void setLista(List<PrintDesign> list){
		adapter.setLista(list);
	}
}
