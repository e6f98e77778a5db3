/*
 * Extends the toolbar so that options beyond a maximum count are kept off the toolbar in
 * masOpciones and offered through a "MoreOptions" button with id 999. addOpcion fills real button
 * slots first. When iNumOpcionesTotal says more options will follow, it puts the 999 button in the
 * last slot and stores every later option as a visible OpcionMenu. Visibility and enable calls go
 * either to the real buttons or to these entries. When only one overflow entry stays visible it is
 * promoted to a real button and 999 is hidden; otherwise promoted entries are removed again.
 */
package icg.telecomanda.controls;

import android.content.Context;
import android.util.AttributeSet;

import com.google.inject.Inject;

import icg.common.android.controls.common.HorizontalAlignment;
import icg.common.android.controls.complex.toolbar.Toolbar;
import icg.telecomanda.bussiness.entities.OpcionMenu;
import icg.telecomanda.bussiness.model.interfaces.ISelectedSellerModel;
import icg.telecomanda.messages.Messages;
import icg.telecomanda1.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ICGToolBar extends Toolbar {
	/**
	 * Options that did not fit on the toolbar, in insertion order, hidden ones included.
	 */
	public List<OpcionMenu> masOpciones;
	/**
	 * Count of real buttons placed by addOpcion, the 999 button included; only removeOpciones
	 * resets it.
	 */
	public int iNumOpcionesAdded,iNumOpcionesAddedAux;
	/**
	 * Expected total number of options, set by callers; addOpcion compares it with the slot count
	 * to decide whether to insert the 999 button.
	 */
	public int iNumOpcionesTotal,iNumOpcionesTotalAux;
	public int iMaxOpciones;
	public boolean limiteMaxOpciones;
	
	@Inject
	public ISelectedSellerModel selectedSeller;
	
	public ICGToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		masOpciones = new ArrayList<OpcionMenu>();
		iNumOpcionesAdded=0;
		iMaxOpciones = 6;
		limiteMaxOpciones = false;
	}

	/**
	 * Clamps the maximum to 1..6: 0 or 8 give 6, and 4 gives 4.
	 */
	public ICGToolBar (Context context, AttributeSet attrs, int iNumMaxOpcions) {
		super(context, attrs);
		masOpciones = new ArrayList<OpcionMenu>();
		iNumOpcionesAdded=0;
		if (iNumMaxOpcions>6 || iNumMaxOpcions<=0)
			iMaxOpciones = 6;
		else
			iMaxOpciones = iNumMaxOpcions;
			
		iNumOpcionesTotal=2;
		limiteMaxOpciones = true;
	}
	
	public void addOpcion(int id, int idRes, String titulo, HorizontalAlignment halign){
		if (iNumOpcionesAdded<iMaxOpciones){
			addButton(id, idRes, titulo, halign);
			iNumOpcionesAdded++;
			if (!limiteMaxOpciones){
				// Example with iNumOpcionesTotal 9: options one to five become buttons, and the
				// recursive call adds 999 as the sixth. The count is then 6, so it does not
				// recurse again, and options six to nine go to masOpciones.
				if (iNumOpcionesAdded==5 && iNumOpcionesTotal>6){
					addOpcion(999,R.drawable.lista,Messages.messages.getString("MoreOptions"),halign);
				}
			} else {
				if (iNumOpcionesAdded==iMaxOpciones-1 && iNumOpcionesTotal>iMaxOpciones){
					addOpcion(999,R.drawable.lista,Messages.messages.getString("MoreOptions"),halign);
				}
			}
		}else{
			// Overflow entries start visible, so they appear in getMasOpciones at once.
			OpcionMenu opcion = new OpcionMenu();
			opcion.setId(id);
			opcion.setIdResource(idRes);
			opcion.setTitulo(titulo);
			opcion.setVisible(true);
			
			masOpciones.add(opcion);
		}
	}
	
	public String[] getMasOpciones(){
		String[] listOpciones = new String[getMasOpcionesSize()];
		int indice =0;

		for (OpcionMenu y : masOpciones) {
		    if (y.getVisible()==true){
		    	listOpciones[indice] = y.getTitulo();
		    	indice++;
		    }

		}
		return listOpciones;
	}
	
	/**
	 * The loop has no break, so this returns the index of the last visible entry, or -1; callers
	 * use it when exactly one is visible.
	 */
	public int getPrimerVisibleMasOpciones(){
		int indice=-1;
		for (int x=0;x<masOpciones.size();x++) {
		    if(masOpciones.get(x).getVisible()==true){
		    	indice=x;
		    }
		}
		return indice;
	}
		
	private int getMasOpcionesSize(){
		int iNumOpciones = 0;
		for (OpcionMenu y : masOpciones) {
		    if (y.getVisible()==true){
		    	iNumOpciones++;
		    }

		}
		return iNumOpciones;
	}
	
	/**
	 * Indexes the full list, hidden entries included, and gives -1 outside it.
	 */
	public int getIdOptionByIndex(int indice){
		if (indice>=0)
		{
			if (indice<masOpciones.size())
				return masOpciones.get(indice).getId();
		}	
		return -1;
	}
	
	public void setButtonsVisible(int id, boolean visible){
		int iIndice = -1;
		for (int x=0;x<masOpciones.size();x++) {
		    if(masOpciones.get(x).getId()==id){
		    	iIndice=x;
		    	break;
		    }
		}
		
		if (iIndice==-1){
			setButtonVisible(id,visible);
		}else{
			masOpciones.get(iIndice).setVisible(visible);

			String[] opciones = getMasOpciones();
			// One visible overflow entry: hide 999 and show that entry as a real button instead.
			if (opciones.length==1){
				setButtonVisible(999, false);
				int idPriVis = getPrimerVisibleMasOpciones();
				if (idPriVis>-1){
					OpcionMenu opcion =  masOpciones.get(idPriVis);
				    if (!existsButtonById(opcion.getId())){
						addButton(opcion.getId(), opcion.getIdResource(), opcion.getTitulo());
				    }
				}
			}else{
				// Remove promoted entries so they are reached only through the 999 list again.
				setButtonVisible(999, opciones.length>0);
				for (OpcionMenu opcion : masOpciones) {	    		    	
				    if (existsButtonById(opcion.getId())){
				    	removeButtonById(opcion.getId());
				    }
				}
			}
				
			invalidate();
		}
	}
	
	public void setButtonsEnabled(int id, boolean enable){
		int iIndice = -1;
		for (int x=0;x<masOpciones.size();x++) {
		    if(masOpciones.get(x).getId()==id){
		    	iIndice=x;
		    	break;
		    }
		}
		
		setButtonEnabled(id,enable);
		
		if (iIndice>-1){
			masOpciones.get(iIndice).setVisible(enable);

			String[] opciones = getMasOpciones();
			if (opciones.length==1){
				setButtonVisible(999, false);
				int idPriVis = getPrimerVisibleMasOpciones();
				if (idPriVis>-1){
					OpcionMenu opcion =  masOpciones.get(idPriVis);
				    if (!existsButtonById(opcion.getId())){
						addButton(opcion.getId(), opcion.getIdResource(), opcion.getTitulo());
				    }
				}
			}else{
				if (opciones.length>0){
					setButtonVisible(999, true);
					for (OpcionMenu opcion : masOpciones) {    		    	
					    if (existsButtonById(opcion.getId())){
					    	removeButtonById(opcion.getId());
					    }
					}
				}
			}
				
			invalidate();
		}
	}
	
	/**
	 * Disabling an option that has no real button hides its overflow entry, so it drops out of
	 * getMasOpciones.
	 */
	@Override
	public void setButtonEnabled(int id, boolean enable){
		boolean exists = existsButtonById(id);
		
		if (!exists){
			OpcionMenu mn;
			Iterator<OpcionMenu> it = masOpciones.iterator();
			
			while(it.hasNext()){
				mn = it.next();
				if (mn.getId()==id){
					mn.setVisible(enable);
					break;
				}
			}
			return;
		}
		
		super.setButtonEnabled(id, enable);
	}
	
	@Override
	public void removeOpciones(){
		iNumOpcionesAdded=0;
		
		masOpciones.clear();
		super.removeOpciones();
	}
}
