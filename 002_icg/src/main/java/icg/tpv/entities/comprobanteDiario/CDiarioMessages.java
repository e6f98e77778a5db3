/*
 * Fixed Spanish labels for the daily report: its title, header fields, section names for
 * registers, departments, payment methods and income and expenses, and column titles. They are
 * compile-time string constants, so callers compiled against them keep the old text until
 * recompiled.
 */
package icg.tpv.entities.comprobanteDiario;

public class CDiarioMessages {

    public static final String INFORME_CD = "Informe Comprobante Diario";
    public static final String PROCESADO = "Procesado";
    public static final String NUMERO = "Número";
    public static final String FECHA_MOVIMIENTO = "Fecha movimiento";
    public static final String ALMACEN = "Almacén / Bodega";
    public static final String CAJA = "Caja";
    public static final String SERIE = "Serie";
    public static final String SERIALES = "Seriales";
    public static final String VENTAS = "Ventas";
    public static final String MOVIMIENTOS_CAJA = "Movimientos por caja";
    public static final String MOV_INICIAL = "Mov. Inicial";
    public static final String MOV_FINAL = "Mov. Final";
    public static final String TRANSACCIONES = "Transacciones";
    /**
     * RED_ labels are shorter forms of labels declared nearby; for example, MOV_INICIAL "Mov.
     * Inicial" becomes RED_MOV_INICIAL "M.Ini". Some RED_ values equal their full form, as
     * RED_VENTAS does VENTAS.
     */
    public static final String RED_MOV_INICIAL = "M.Ini";
    public static final String RED_MOV_FINAL = "M.Fin";
    public static final String RED_TRANSACCIONES = "Trans";
    public static final String RED_VENTAS = "Ventas";
    public static final String MOVIMIENTOS_DEPT = "Movimientos por Departamento";
    public static final String NETAS = "Netas";
    public static final String EXENTAS = "Exentas";
    public static final String EXCLUIDAS = "Excluidas";
    public static final String GRAVADAS = "Gravadas";
    public static final String BASE = "Base";
    public static final String IMPUESTO = "Impuesto";
    public static final String TOTAL = "Total";
    public static final String DTO = "Dto";
    public static final String MEDIOS_PAGO = "Medios de pago";
    public static final String MEDIO_PAGO = "Medio de pago";
    public static final String IMPORTE = "Importe";
    public static final String TIPO = "Tipo";
    public static final String PORCENTAJE = "Porcentaje";
    public static final String INGRESOS_EGRESOS = "Ingresos y Egresos";
    /**
     * This second group of RED_ labels mixes both kinds: RED_BASE, RED_IMPORTE, RED_TIPO and
     * RED_TOTAL repeat their full text unchanged, while RED_MEDIO_PAGO, RED_PORCENTAJE and
     * RED_IMPUESTO abbreviate it.
     */
    public static final String RED_BASE = "Base";
    public static final String RED_IMPORTE = "Importe";
    public static final String RED_MEDIO_PAGO = "M.pago";
    public static final String RED_TIPO = "Tipo";
    public static final String RED_PORCENTAJE = "Porcent";
    public static final String RED_IMPUESTO = "Imp";
    public static final String RED_TOTAL = "Total";
    /**
     * Section title that sits alongside MOVIMIENTOS_CAJA and MOVIMIENTOS_DEPT.
     */
    public static final String SERIALES_CAJA = "Seriales por caja";
}
