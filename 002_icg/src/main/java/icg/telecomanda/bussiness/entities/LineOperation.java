package icg.telecomanda.bussiness.entities;

/**
 * Define las operaciones posibles con líneas de productos.
 */
public enum LineOperation {
    /**
     * Indica la operación de enviar líneas.
     */
    SEND_ALL,
    /**
     * Indica la operación de agrupar líneas.
     */
    GROUP,
    /**
     * Indica la operación de distribuir líneas de ticket.
     */
    DISTRIBUTE
}
