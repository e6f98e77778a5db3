/*
 * Describes a turn by id, description, a show-families flag, a codImpresionCocina value and a list
 * of default ticket lines, with setters, getters and chainable with* methods that return this.
 */
package icg.telecomanda.bussiness.entities;

import java.util.ArrayList;
import java.util.List;

public class Turn extends BaseEntity {

    private static final long serialVersionUID = -341953879302830325L;

    /**
     * turnId and codImpresionCocina default to -1 when never set.
     */
    private int turnId = -1;
    private String description = "";
    private boolean showFamilies = false;
    private int codImpresionCocina = -1;
    private List<TicketDefaultLine> itemsPorDefecto = null;


    /**
     * Replaces the null initializer with an empty list, so a new Turn never returns null from
     * getItemsPorDefecto unless setItemsPorDefecto stores null.
     */
    public Turn() {
        this.itemsPorDefecto = new ArrayList<>();
    }

    public void setTurnId(int turnId) {
        this.turnId = turnId;
    }

    public int getTurnId() {
        return turnId;
    }

    public Turn withTurnId(int turnId) {
        this.turnId = turnId;
        return this;
    }


    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Turn withDescription(String description) {
        this.description = description;
        return this;
    }


    public void setShowFamilies(boolean showFamilies) {
        this.showFamilies = showFamilies;
    }

    public boolean shouldShowFamilies() {
        return showFamilies;
    }

    public Turn withShowFamilies(boolean showFamilies) {
        this.showFamilies = showFamilies;
        return this;
    }

    public void setcodImpresionCocina(int codImpresionCocina) {
        this.codImpresionCocina = codImpresionCocina;
    }

    public int getcodImpresionCocina() {
        return codImpresionCocina;
    }

    public Turn withCodImpresionCocina(int codImpresionCocina) {
        this.codImpresionCocina = codImpresionCocina;
        return this;
    }


    /**
     * Stores the caller's list reference, so changes the caller makes later show through
     * getItemsPorDefecto.
     */
    public void setItemsPorDefecto(List<TicketDefaultLine> itemsPorDefecto) {
        this.itemsPorDefecto = itemsPorDefecto;
    }

    public List<TicketDefaultLine> getItemsPorDefecto() {
        return itemsPorDefecto;
    }


    /**
     * Returns the description, which is empty by default and null if setDescription stored null.
     */
    @Override
    public String toString() {
        return description;
    }
}
