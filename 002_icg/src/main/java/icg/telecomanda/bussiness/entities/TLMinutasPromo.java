/*
 * Indexed list of TMinutaPromo entries. AddPromo appends a new entry and returns its index, count
 * reports how many exist, and getPromo throws for any index outside 0 to count-1.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TLMinutasPromo {

        private List<TMinutaPromo> lprivListaMinutasPromo = new ArrayList<TMinutaPromo>();

        public TMinutaPromo getPromo(int indice){
            return lprivListaMinutasPromo.get(indice);
        }

        public int AddPromo(){
            lprivListaMinutasPromo.add(new TMinutaPromo() ) ;
            return lprivListaMinutasPromo.toArray().length -1 ;
        };

        public void clear(){
            lprivListaMinutasPromo.clear();

        };

        public int count(){
            return lprivListaMinutasPromo.toArray().length ;
        }

}
