/*
 * Abstract view of a seller: subclasses supply its code, name, photo bytes, selection state and
 * two password strings. The class itself keeps one untyped slot for rendering metadata prepared
 * once and reused later.
 */
package icg.telecomanda.bussiness.entities.accessors;

import icg.telecomanda.bussiness.entities.BaseEntity;

public abstract class ASellerAccessor extends BaseEntity {
    private static final long serialVersionUID = -757792337048873228L;
    /**
     * Información de renderizado ya preparada, guardada para reutilizarla en renderizados posteriores
     */
    private Object preparedRenderingMetadata;
    public abstract int getCodVendedor();
    public abstract String getNombre();
    public abstract byte[] getPhoto();
    public abstract boolean getSelected();
    public abstract String getPasswordRegistro();
    public abstract String getPasswordEntrada();

    public Object getPreparedRenderingMetadata() {
        return preparedRenderingMetadata;
    }

    /**
     * Replaces any earlier value, null included; the getter returns it unchanged.
     */
    public void setPreparedRenderingMetadata(Object preparedRenderingMetadata) {
        this.preparedRenderingMetadata = preparedRenderingMetadata;
    }
}
