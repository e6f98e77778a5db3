/*
 * Indexed list of TMinutaLin lines. AddLinea appends a cleared line and returns its index so the
 * caller can fill it through getLinea, and count equals the list size.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TLMinutasLin {

        private List<TMinutaLin> lprivListaMinutasLin = new ArrayList<TMinutaLin>();

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to count-1.
         */
        public TMinutaLin getLinea(int index){
            return lprivListaMinutasLin.get(index);
        }

        public int AddLinea(){
            lprivListaMinutasLin.add(new TMinutaLin() ) ;
            return lprivListaMinutasLin.toArray().length -1 ;
        };

        public void clear(){
            lprivListaMinutasLin.clear();

        };

        public int count(){
            return lprivListaMinutasLin.toArray().length ;
        }

}
