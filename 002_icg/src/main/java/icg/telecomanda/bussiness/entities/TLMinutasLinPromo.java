/*
 * Indexed list of TMinutaLinPromo entries, one list per TMinutaLin. AddPromo appends a blank
 * promotion whose IDPROMOCION is -1 and returns its index, which is the count before the add.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TLMinutasLinPromo {

        private List<TMinutaLinPromo> lprivListaMinutasLinPromo = new ArrayList<TMinutaLinPromo>();

        public TMinutaLinPromo getPromo(int indice){
            return lprivListaMinutasLinPromo.get(indice);
        }

        public int AddPromo(){
            lprivListaMinutasLinPromo.add(new TMinutaLinPromo() ) ;
            return lprivListaMinutasLinPromo.toArray().length -1 ;
        };

        /**
         * Empties the list, while entries already handed out through getPromo keep their values.
         */
        public void clear(){
            lprivListaMinutasLinPromo.clear();

        };

        public int count(){
            return lprivListaMinutasLinPromo.toArray().length ;
        }

}
