/*
 * List layout that shows RegimfactLine items as LineRegimfactButton rows through an inner
 * ArrayAdapter and forwards row clicks to one OnRegimfactLineClicked listener. The adapter exists
 * only after the list-taking constructor or update has run, and the other constructors leave it
 * null. update swaps in a fresh adapter over the given list instead of changing the old one.
 */
package icg.telecomanda.pantallas.regimfact;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import icg.common.android.controls.core.GListLayout;
import icg.telecomanda.bussiness.entities.RegimfactLine;

import java.util.ArrayList;
import java.util.List;

public class LinesRegimfact extends GListLayout{
	
	private OnRegimfactLineClicked listener;
	// Your adapter
    private LinesRegimfactAdapter adapter;

 
 
    public LinesRegimfact(Context context) {
        super(context);
    }
 
    public LinesRegimfact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public LinesRegimfact(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public LinesRegimfact(Context context, AttributeSet attrs,List<RegimfactLine> l) {
        super(context, attrs);
        // The list is cast to ArrayList, so callers must pass an ArrayList or the cast throws
        // ClassCastException.
        adapter = new LinesRegimfactAdapter(getContext(), 0, (ArrayList<RegimfactLine>) l);
        setAdapter(adapter);
    }
 
    @Override
    public void onCreate() {
        super.onCreate();
    }
 
    public LinesRegimfactAdapter getCustomAdapter() {
        return adapter;
    }

	public void setOnRegimfactLineClickedListener(OnRegimfactLineClicked l){
		listener =l;
	}

	
	
	public void update(List<RegimfactLine> l){
	    adapter = new LinesRegimfactAdapter(getContext(), 0, (ArrayList<RegimfactLine>) l);
	    setAdapter(adapter);
	}

    // Your adapter
    public class LinesRegimfactAdapter extends ArrayAdapter<RegimfactLine> {
    	private ArrayList<RegimfactLine> FLista;

  
        public LinesRegimfactAdapter(Context context, int textViewResourceId, ArrayList<RegimfactLine> objects) {
            super(context, textViewResourceId, objects);
            FLista=objects;
        }
        
    	@Override
        public int getCount() {
            // The count comes from the held list, so it follows that list's current size.
            return FLista.size();
        }
     
    	@Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }
    	
    	private void crearClickButton(final int position,LineRegimfactButton lb){
    		 	// Clearing and then setting leaves each row with one click handler, and the
    		 	// handler reads listener at click time, so a listener set after the rows are built
    		 	// still gets the clicks.
    		 	lb.setOnClickListener(null);
            lb.setOnClickListener(new View.OnClickListener() {
                
            	@Override
            	public void onClick(View v) {	                	
                    LineRegimfactButton lo=(LineRegimfactButton)v;
                    // Without a registered listener, clicks are ignored.
                    if (listener!=null)
                		listener.OnClicked(lo.getLinea(), lo);
                    
            	}
            });
    	}
    	
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
        
          	LineRegimfactButton lb;
        	
        	if (!(convertView instanceof LineRegimfactButton)){
                lb= new LineRegimfactButton(FLista.get(position), getContext());
            }else{
            	lb = (LineRegimfactButton) convertView;
            	lb = new LineRegimfactButton(FLista.get(position), getContext());
            }
        	
        	crearClickButton(position,lb);
           	
        	// Each row is as wide as the list layout and 50 units tall.
        	lb.setLayoutSize(LinesRegimfact.this.getLayoutWidth(),50);
        	
        	return lb;
        }
        
       
    }
	
}
