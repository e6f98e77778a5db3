/*
 * Indexed list of TLineaInfoTiquet records. AddLinea appends a zeroed record and returns its
 * index, getLinea fetches that record for filling, and clear drops all records.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class TLineasInfoTiquet {

         private List<TLineaInfoTiquet> lprivLineasInfoTiquet = new ArrayList<TLineaInfoTiquet>();

        public TLineaInfoTiquet getLinea(int Indice){
            return lprivLineasInfoTiquet.get(Indice);
        }

        /**
         * On an empty list the first call returns 0, which is exactly the index getLinea(0) then
         * accepts.
         */
        public int AddLinea(){
            lprivLineasInfoTiquet.add(new TLineaInfoTiquet() ) ;
            return lprivLineasInfoTiquet.toArray().length -1 ;
        };

        public void clear(){
            lprivLineasInfoTiquet.clear();
        };

        public int count(){
            return lprivLineasInfoTiquet.toArray().length ;
        }
}
