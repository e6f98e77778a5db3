/*
 * List view that shows HotelRoom rows through a RoomsGridAdapter and forwards click, filter and
 * meal-selection calls to it. update must run before any of the forwarding methods, because the
 * adapter only exists after update creates it.
 */
package icg.telecomanda.controls.rooms;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import icg.common.utilities.Utils;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TServicioComida;

import java.util.ArrayList;

public class RoomsGrid extends ListView {

	private RoomsGridAdapter adapter;
	
    public RoomsGrid(Context context) {
        super(context);
        configuration();
	}

    public RoomsGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        configuration();
    }

    public RoomsGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configuration();
    }

    public void setOnRoomsGridClickedListener(OnRoomsGridClicked listener) {
    	adapter.setOnRoomsGridClickedListener(listener);
    }
    
    public void configuration(){
    	// Removes the divider line but keeps an 8 dp gap between rows, plus 2 dp of padding on
    	// each side.
    	setDivider(null);
    	setDividerHeight(Utils.densityPixelsToPixels(getContext(), 8));
    	setPadding(Utils.densityPixelsToPixels(getContext(), 2), 0, Utils.densityPixelsToPixels(getContext(), 2), 0);	
    }
    
	public void update(ArrayList<HotelRoom> list) {
		// Each call builds a fresh adapter, so the click listener, the visible meal and the
		// checkOutFilter setting from the previous adapter are lost and must be set again. The
		// context must be an Activity for this cast to work.
		adapter=new RoomsGridAdapter((Activity) this.getContext(),0,list);
		setAdapter(adapter);
		
		adapter.normalFilter();
	}

	public void filterByOcupante(String filter) {
		adapter.filterByOcupante(filter);
	}
	public void filterByRoom(int filter) {
		adapter.filterByRoom(filter);
	}

	public void filterByService(int filter) {
		adapter.filterByService(filter);
	}

	public void deleteFilters() {
		adapter.deleteFilters();
	}

	public void setPaxVisible(TServicioComida ServiciomActual) {
		adapter.setPaxVisible(ServiciomActual);
		
	}

	public TServicioComida getPaxVisible() {
		return adapter.getPaxVisible();
		
	}

	public void setCheckOutFilter(boolean enabled){
		adapter.setCheckOutFilter(enabled);
	}

}
