/*
 * Background worker that walks the seller source's current page and loads the photo of each seller
 * flagged as having one, storing it on that seller and notifying the listener per photo. Sellers
 * must be set before start, and setting Finalizar stops the loop before the next seller.
 */
package icg.telecomanda.bussiness.controllers.sellersellection;

import icg.telecomanda.bussiness.entities.Seller;
import icg.telecomanda.bussiness.model.interfaces.ISellersSourceModel;
import icg.telecomanda.bussiness.types.TMessage;

public class PhotosLoadingThread extends Thread {

    public PhotosLoadingThread() {
        setName("Cargador fotos vendedores");
        Finalizar = false;
    }

    public PhotosLoadingThread(Runnable runnable) {
        super(runnable);
        setName("Cargador fotos vendedores");
        Finalizar = false;
    }

    public ISellersSourceModel Sellers;
    public volatile boolean Finalizar;
    private OnPhotoLoadingListener listener;

    @Override
    public void run() {
        try {
            int position = 0;
            int CodVendedor;
            for (Seller seller: Sellers.getPage().getElements()) {
                if (Finalizar)
                    return;

                if (seller.isConPhoto()) {
                    CodVendedor = seller.getCodVendedor();
                    byte[] photo = Sellers.loadFotoVendedor(CodVendedor);

                    // The current page may be replaced while a photo loads; the photo is stored
                    // and announced only if the seller at the same position still has the same
                    // code, otherwise it is dropped.
                    if (Sellers.getPage().getElements().get(position).getCodVendedor() == CodVendedor) {
                        Sellers.getPage().getElements().get(position).setPhoto(photo);
                        //se informa a la vista
                        if (listener != null)
                            listener.onFotoLoaded(seller.getCodVendedor());
                    }
                }

                position++;
            }
        }
        catch (Exception ex) {
            // Any failure, including a page shorter than the position reached, ends the walk and
            // is reported as an error.
            if (listener != null)
                listener.onMessage(ex.getLocalizedMessage(), TMessage.TERROR);
        }
    }

    public void setListener(OnPhotoLoadingListener listener) {
        this.listener = listener;
    }
}
