/*
 * Keeps two lists of Seller.TOpcionesVendedor options, one for the tables menu and one for the
 * sales menu, and answers membership checks against them. The getters and setters hand out and
 * store the live lists, so anything added through getMenuVenta or getMenuMesas changes what the
 * acceso methods report at once.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class SellerMenus extends BaseEntity {

    private static final long serialVersionUID = 1L;

    private List<Seller.TOpcionesVendedor> menuMesas; //Menú de mesas
    private List<Seller.TOpcionesVendedor> menuVenta;	//Menú de venta

    public SellerMenus() {
        setMenuMesas(new ArrayList<Seller.TOpcionesVendedor>());
        setMenuVenta(new ArrayList<Seller.TOpcionesVendedor>());
    }

    public void clear() {
        menuMesas.clear();
        menuVenta.clear();
    }

    /**
     * Empties both lists first so that repeated copies do not pile up entries. It then appends the
     * source's option references in order, while each object keeps its own list instances.
     */
    public void copy(SellerMenus sellerMenus) {

        clear();

        for (Seller.TOpcionesVendedor menu : sellerMenus.menuMesas)
            menuMesas.add(menu);

        for (Seller.TOpcionesVendedor menu : sellerMenus.menuVenta)
            menuVenta.add(menu);

    }

    /**
     * Determina si el vendedor tiene o no acceso a una opción concreta del
     * menú de Venta
     *
     * @param Opcion Opción del menú
     */
    public boolean accesoMenuVenta(Seller.TOpcionesVendedor Opcion) {
        // indexOf compares with equals, so one match anywhere gives true and duplicate entries
        // make no difference.
        return menuVenta.indexOf(Opcion) != -1;
    }

    /**
     * Determina si el vendedor tiene o no acceso a una opción concreta del
     * menú de mesas
     *
     * @param Opcion Opción del menú
     */
    public boolean accesoMenuMesas(Seller.TOpcionesVendedor Opcion) {
        return menuMesas.indexOf(Opcion) != -1;
    }

    public List<Seller.TOpcionesVendedor> getMenuMesas() {
        return menuMesas;
    }

    public void setMenuMesas(List<Seller.TOpcionesVendedor> menuMesas) {
        this.menuMesas = menuMesas;
    }

    public List<Seller.TOpcionesVendedor> getMenuVenta() {
        return menuVenta;
    }

    public void setMenuVenta(List<Seller.TOpcionesVendedor> menuVenta) {
        this.menuVenta = menuVenta;
    }

}
