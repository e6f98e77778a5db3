/*
 * Adapter that turns HotelRoom entries into inflated room_grid rows and shows a filtered subset of
 * them. roomsoriginal keeps the full list that was handed in, and every filter rebuilds FLista
 * from it; getCount, getItem and getView read only FLista. Each filter admits rooms with state 3,
 * or with state 3 or 5 when checkOutFilter is on, and then applies its own test. filter and the
 * saved parameter remember the last filter, so setCheckOutFilter can re-run it. ServiceVisible
 * picks which meal's counts each row shows.
 */
package icg.telecomanda.controls.rooms;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import icg.common.utilities.ICGDateUtils;
import icg.telecomanda.bussiness.entities.HotelRoom;
import icg.telecomanda.bussiness.types.TServicioComida;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.List;

public class RoomsGridAdapter extends ArrayAdapter<HotelRoom> {

	private Activity context;
	/**
	 * Rows currently shown. Each filter replaces this with a new list instead of editing it in
	 * place.
	 */
	private List<HotelRoom> FLista;
	/**
	 * Full list. It starts as the same object as FLista and is never reassigned, so filters can
	 * always be recomputed from it.
	 */
	private List<HotelRoom> roomsoriginal;
	private OnRoomsGridClicked listener;
	private TServicioComida ServiceVisible = TServicioComida.tNodefinido;
	private FilterType filter;
	/**
	 * Only the active filter's parameter holds a value, because clearFilter resets all three
	 * before each filter saves its own.
	 */
	private String filterOcupante;
	private int filterRoom;
	private int filterService;
	private boolean checkOutFilter;

	public RoomsGridAdapter(Activity context, int textViewResourceId, ArrayList<HotelRoom> value) {
	  super(context, textViewResourceId, value);
      this.context=context;
      FLista=value;
      roomsoriginal= value;
      this.checkOutFilter = false;
      this.filter = FilterType.ftNone;
	}

	public void setOnRoomsGridClickedListener(OnRoomsGridClicked listener) {
		 this.listener=listener;
	}

	@Override
	public int getCount() {
	  return FLista.size();
	}

	@Override
	public HotelRoom getItem(int position) {
	  return FLista.get(position);
	}

	@Override
	public long getItemId(int position) {
	  // Every row reports id 0.
	  return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		LineaViewHolder viewHolder;
		
		// Rows are recycled. A row is inflated and its views cached in a LineaViewHolder tag only
		// when convertView is null.
		if (convertView==null){
			rowView = context.getLayoutInflater().inflate(R.layout.room_grid, null);
			viewHolder = new LineaViewHolder();
			
			viewHolder.titulo = (TextView) rowView.findViewById(R.id.titulo);
		    viewHolder.nombrehabitacion = (TextView) rowView.findViewById(R.id.nombrehabitacion);
			viewHolder.ocupante= (TextView) rowView.findViewById(R.id.ocupante);
			viewHolder.pax= (TextView) rowView.findViewById(R.id.pax);
			viewHolder.regimen= (TextView) rowView.findViewById(R.id.regimen);
			viewHolder.checkin= (TextView) rowView.findViewById(R.id.checkin);
			viewHolder.checkout= (TextView) rowView.findViewById(R.id.checkout);
			rowView.setTag(viewHolder);
		} else {
			rowView=convertView;
			viewHolder = (LineaViewHolder) rowView.getTag();
		}
		
		if (FLista.size()==0) return rowView;

	    HotelRoom hr = FLista.get(position);
	    
	    // The listener is replaced on every bind, so a recycled row reports the room now at this
	    // position and not the one it showed before.
	    rowView.setOnClickListener(null);	    
	    rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener!=null) listener.OnClick(hr);
			}
	    });
	    
		
	    //Nombre de la Habitacion o la unidad asociada.
	    if (hr.getUnidadAsociada().equalsIgnoreCase(""))
		   viewHolder.titulo.setText(Messages.messages.getString("Habitacion"));
	    else
	       viewHolder.titulo.setText(Messages.messages.getString("UdAsociada"));
	    if (!hr.getUnidadAsociada().equalsIgnoreCase(""))
			   
		       viewHolder.nombrehabitacion.setText(hr.getUnidadAsociada());
	    	else  
	    		if (!hr.getNombreHabitacion().equalsIgnoreCase(""))
				   viewHolder.nombrehabitacion.setText(hr.getNombreHabitacion());  
	    		else
	    			if (hr.getIdHabitacion()>0)
	    			viewHolder.nombrehabitacion.setText(String.valueOf(hr.getIdHabitacion()));
	    			else viewHolder.nombrehabitacion.setText("");
	    		
	    
		Typeface tf1 = Typeface.createFromAsset(getContext().getAssets(), "fonts/BebasNeue.otf");
		viewHolder.nombrehabitacion.setTypeface(tf1);
		
		viewHolder.ocupante.setText(hr.getOcupante());
		
		// The string stays empty when ServiceVisible is tNodefinido, since no case matches it.
		// This also clears counts that a recycled row showed before.
		String pax="";
		
		switch (ServiceVisible) {
		case tDesayuno:
			pax=hr.getPaxDesayunoDisp() +" "+ Messages.messages.getString("Adultos");
			pax=pax+"   "+hr.getPaxDesayunoNenDisp()+" "+Messages.messages.getString("Niños");
			pax=pax+"   "+hr.getPaxDesayunoBebeDisp()+" "+Messages.messages.getString("Bebes");
			break;

		case tAlmuerzo:
			pax=hr.getPaxAlmuerzoDisp() +" "+ Messages.messages.getString("Adultos");
			pax=pax+"   "+hr.getPaxAlmuerzoNenDisp()+" "+Messages.messages.getString("Niños");
			pax=pax+"   "+hr.getPaxAlmuerzoBebeDisp()+" "+Messages.messages.getString("Bebes");
			
			break;
		case tCena:
			
			pax=hr.getPaxCenaDisp() +" "+ Messages.messages.getString("Adultos");
			pax=pax+"   "+hr.getPaxCenaNenDisp()+" "+Messages.messages.getString("Niños");
			pax=pax+"   "+hr.getPaxCenaBebeDisp()+" "+Messages.messages.getString("Bebes");
			
			break;
		}
		
		viewHolder.pax.setText(pax);
		viewHolder.regimen.setText(hr.getRegimen());
		
		String checkin="Check-in "+ICGDateUtils.getDateAsString(hr.getFechaEntrada(), "dd/MM/yyyy");
		String checkout="Check-out "+ICGDateUtils.getDateAsString(hr.getFechaSalida(), "dd/MM/yyyy");
		viewHolder.checkin.setText(checkin);
		viewHolder.checkout.setText(checkout);
		
	    return rowView;
	}

	public void filterByOcupante(String name){

		List<HotelRoom> FListaTemp = new ArrayList<HotelRoom>();
		
		for (HotelRoom room : roomsoriginal) {
			// A room is admitted only with state 3, or with state 3 or 5 once checkOutFilter is
			// on.
			if ((!checkOutFilter && room.getEstado() == 3) ||
					(checkOutFilter && (room.getEstado() == 3 || room.getEstado() == 5))) {
				// Case-insensitive substring match: "ana" matches "MARIANA". An empty name matches
				// every admitted room.
				if (room.getOcupante().toUpperCase().indexOf(name.toUpperCase())!=-1) {
					FListaTemp.add(room);
				}
			}
		}
		
		// Runs after the list is built and before the name is saved, so only this filter's
		// parameter survives for setCheckOutFilter.
		clearFilter();
		this.filterOcupante = name;
		this.filter = FilterType.ftOcupante;
		
		FLista= FListaTemp;
		this.notifyDataSetChanged();
	}

	public void filterByRoom(int room){
		List<HotelRoom> FListaTemp = new ArrayList<HotelRoom>();
		
		for (HotelRoom roomA : roomsoriginal) {
			if ((!checkOutFilter && roomA.getEstado() == 3) ||
				(checkOutFilter && (roomA.getEstado() == 3 || roomA.getEstado() == 5))) {
				if (roomA.getIdHabitacion() == room){
					FListaTemp.add(roomA);
					// Stops at the first admitted room with that id, so the result holds at most
					// one row.
					break;
				}
			}
		}
		
		clearFilter();
		this.filterRoom = room;
		this.filter = FilterType.ftHabitacion;
		
		FLista= FListaTemp;
		this.notifyDataSetChanged();
	}
	
	public void filterByService(int service){
		List<HotelRoom> FListaTemp = new ArrayList<HotelRoom>();

		for (HotelRoom room : roomsoriginal) {
			if ((!checkOutFilter && room.getEstado() == 3) ||
				(checkOutFilter && (room.getEstado() == 3 || room.getEstado() == 5))) {
				// A room qualifies if any of its adult, child or baby counts for that meal is
				// above zero. Service values other than 5, 6 and 7 match nothing and leave the
				// list empty.
				switch (service) {
					case 5: //desayuno
						if (room.getPaxDesayunoDisp()>0 || room.getPaxDesayunoNenDisp()>0 || room.getPaxDesayunoBebeDisp()>0) {
							FListaTemp.add(room);	
						}
						break;
					case 6: //almuerzo
						if (room.getPaxAlmuerzoDisp()>0 || room.getPaxAlmuerzoNenDisp()>0 || room.getPaxAlmuerzoBebeDisp()>0) {
							FListaTemp.add(room);	
						}
						break;
					case 7: //cena
						if (room.getPaxCenaDisp()>0 || room.getPaxCenaNenDisp()>0 || room.getPaxCenaBebeDisp()>0) {
							FListaTemp.add(room);	
						}
						break;
				}
			}
		}
		
		clearFilter();
		this.filterService = service;
		this.filter = FilterType.ftServicio;
		
		FLista = FListaTemp;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Shows every admitted room but leaves filter unchanged, so callers decide whether the filter
	 * mode is reset; deleteFilters sets ftNone first.
	 */
	public void normalFilter(){
		clearFilter();
		
		List<HotelRoom> FListaTemp = new ArrayList<HotelRoom>();
		
		for (HotelRoom room : roomsoriginal) {
			if ((!checkOutFilter && room.getEstado() == 3) ||
				(checkOutFilter && (room.getEstado() == 3 || room.getEstado() == 5))) {
				FListaTemp.add(room);
			}
		}
		
		FLista = FListaTemp;
		notifyDataSetChanged();
	}
	
	public void setCheckOutFilter(boolean enabled){
		this.checkOutFilter = enabled;
		// Re-runs the last filter with its saved parameter under the new setting. For example,
		// after filterByRoom(12), enabling the filter calls filterByRoom(12) again, which can now
		// admit a room with state 5.
		switch (this.filter) {
			case ftHabitacion:
				this.filterByRoom(this.filterRoom);
				break;
			case ftOcupante:
				this.filterByOcupante(this.filterOcupante);
				break;
			case ftServicio:
				this.filterByService(this.filterService);
				break;
			case ftNone:
			default:
				this.normalFilter();
				break;
		}
	}
	
	public void deleteFilters(){
		// Also resets the shown meal to tNodefinido, so rows lose their counts once normalFilter
		// calls notifyDataSetChanged.
		this.ServiceVisible = TServicioComida.tNodefinido;
		this.filter = FilterType.ftNone;
		this.normalFilter();
	}
	
	private void clearFilter(){
		this.filterOcupante = "";
		this.filterRoom = 0;
		this.filterService = 0;
	}
		
	private static class LineaViewHolder {
		   private TextView nombrehabitacion;
		   private TextView ocupante;
		   private TextView pax;
		   private TextView regimen;
		   private TextView checkin;
		   private TextView checkout;
		   private TextView titulo;
	}
	
	public void setPaxVisible(TServicioComida tServicioComida){
		this.ServiceVisible=tServicioComida;
		// Redraws the rows at once. The filtered list itself is unchanged.
		notifyDataSetChanged();
	}
	

	public TServicioComida getPaxVisible() {
		return ServiceVisible;
	}
	
	private enum FilterType{
		ftNone,
		ftOcupante,
		ftHabitacion,
		ftServicio
	}
}
