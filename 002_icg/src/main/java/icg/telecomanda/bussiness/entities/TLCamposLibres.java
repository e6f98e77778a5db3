/*
 * A growable list of TCampoLibre entries reached by index. Callers append a blank entry, then fill
 * it through getCampoLibre.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TLCamposLibres {
    private List<TCampoLibre> privlistCamposLibres = new ArrayList<TCampoLibre>();

    public int count(){
         return  privlistCamposLibres.toArray().length ;
    }

    /**
     * Returns the new entry's index, which is the count before the add; for example, with two
     * entries it returns 2.
     */
    public int addCampoLibre(){
        privlistCamposLibres.add ( new TCampoLibre() );
        return (privlistCamposLibres.toArray().length - 1);
    }

    public TCampoLibre getCampoLibre(int index){
        return privlistCamposLibres.get(index);
    }
    public void clear(){
        privlistCamposLibres.clear();
    }

}
