/*
 * Abstract view of an item: subclasses supply its id, description, price text, image bytes,
 * background colour and flags such as selected or not available. The class itself only keeps one
 * untyped slot where rendering code can cache prepared metadata for reuse on later renders.
 */
package icg.telecomanda.bussiness.entities.accessors;

import icg.telecomanda.bussiness.entities.BaseEntity;

public abstract class AItemAccessor extends BaseEntity {
    private static final long serialVersionUID = -3219781362472411178L;
    /**
     * Información de renderizado ya preparada, guardada para reutilizarla en renderizados posteriores
     */
    private Object preparedRenderingMetadata;
    public abstract int getId();
    public abstract String getDescription();
    public abstract String getPriceString();
    public abstract boolean isComment();
    public abstract boolean isFormat();
    public abstract boolean isSelected();
    public abstract boolean hasPrice();
    public abstract boolean isNoDisponible();
    public abstract byte[] getImage();
    public abstract int getBackgroundColor();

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
