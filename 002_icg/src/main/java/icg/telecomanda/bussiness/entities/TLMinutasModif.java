/*
 * Indexed list of TMinutaModif entries that serves as a line's modifiers. AddModif appends a new
 * TMinutaModif and returns its index, so with three entries the next call returns 3 and count
 * becomes 4.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TLMinutasModif {

        private List<TMinutaModif> lprivListaMinutasModif = new ArrayList<TMinutaModif>();

        public TMinutaModif getModif(int indice){
            return lprivListaMinutasModif.get(indice);
        }

        public int AddModif(){
            lprivListaMinutasModif.add(new TMinutaModif() ) ;
            return lprivListaMinutasModif.toArray().length -1 ;
        };

        public void clear(){
            lprivListaMinutasModif.clear();

        };
        public int count(){
            return lprivListaMinutasModif.toArray().length ;
        }


}
