/*
 * Lists the result codes of the backup services, each pairing a numeric code with a Spanish
 * message text. The codes are sparse: 0 for success, a few low values (1, 4, 5, 11, 99) for data
 * access, request and session failures, 607 to 646 for category, product and sale checks, and 999
 * as the highest. getDescription turns a numeric code back into its message by scanning all
 * constants.
 */
package es.lorlavan.paysys.clientServicesSSM.Sync;

public enum BackupErrorType
{
    /**
     * The only constant with code 0; every other code here carries the STATUS_KO prefix, including
     * the "reactivated" cases 609 and 637.
     */
    STATUS_OK_BKP(0,"Operación realizada correctamente"),
    STATUS_KO_BKP_ACCESO_DATOS(1,"Se ha producido un error al acceder a la BBDD."),
    /**
     * The message names the "datoEntrada" request parameter, which is the parameter name
     * BackupHttpPetition uses for every request body.
     */
    STATUS_KO_BKP_FALTAN_PARAMETROS(4,"Parametro datoEntrada no encontrado"),
    STATUS_KO_BKP_FORMATO_PETICION(5,"Formato de la petición incorrecto"),
    STATUS_KO_BKP_FIRMA_INCORRECTA(11,"Firma incorrecta"),
    STATUS_KO_BKP_SESSION_EXPIRADA(99,"Sesión de usuario expirada."),
    STATUS_KO_BKP_FUC_ERRONEO(607,"FUC de petición no valido para el usuario"),
    STATUS_KO_BKP_CATEGORIA_EXISTE(608,"Categoria ya existe"),
    STATUS_KO_BKP_CATEGORIA_REACTIVADA(609,"Categoria reactivada"),
    STATUS_KO_BKP_ERROR_ELIMINAR_CATEGORIA(610,"Error al eliminar categoria"),
    STATUS_KO_BKP_ERROR_ANYADIR_CATEGORIA(611,"Error al añadir la categoria"),
    STATUS_KO_BKP_CATEGORIA_NO_EXISTE(612,"No encontrada categoria"),
    STATUS_KO_BKP_ERROR_MODIFICAR_CATEGORIA(613,"Error al modificar categoria"),
    STATUS_KO_BKP_FUC_CAT_PADRE(614,"FUC de categoria Padre no valido"),
    STATUS_KO_BKP_ERROR_PARAMETROS_FUC(615,"Parametro incorrecto FUC"),
    STATUS_KO_BKP_ERROR_PARAMETROS_ACCION(616,"Parametro incorrecto Accion"),
    STATUS_KO_BKP_ERROR_PARAMETROS_IVADEFECTO(617,"Parametro incorrecto IvaDefecto"),
    STATUS_KO_BKP_ERROR_PARAMETROS_NOMBRE(618,"Parametro incorrecto Nombre"),
    STATUS_KO_BKP_ERROR_PARAMETROS_IDCATEGORIA(619,"Parametro incorrecto IdCategoria"),
    STATUS_KO_BKP_ERROR_PARAMETROS_TERMINAL(620,"Parametro incorrecto terminal"),
    STATUS_KO_BKP_ERROR_PARAMETROS_ORDER(621,"Parametro incorrecto order"),
    STATUS_KO_BKP_ERROR_PARAMETROS_PEDIDO(622,"Parametro incorrecto pedido"),
    STATUS_KO_BKP_ERROR_PARAMETROS_FECHAVENTA(623,"Parametro incorrecto fechaVenta"),
    STATUS_KO_BKP_ERROR_PARAMETROS_ESTADO(624,"Parametro incorrecto estado"),
    STATUS_KO_BKP_ERROR_PARAMETROS_MONEDA(625,"Parametro incorrecto moneda"),
    STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTEINICIAL(626,"Parametro incorrecto importeInicial"),
    STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTEFINAL(627,"Parametro incorrecto importeFinal"),
    STATUS_KO_BKP_ERROR_PARAMETROS_ELEMPAG(628,"Parametro incorrecto elemPag"),
    STATUS_KO_BKP_ERROR_PARAMETROS_NUMPAG(629,"Parametro incorrecto numPag"),
    STATUS_KO_BKP_ERROR_PARAMETROS_FECHAINICIO(630,"Parametro incorrecto fechaInicio"),
    STATUS_KO_BKP_ERROR_PARAMETROS_FECHAFIN(631,"Parametro incorrecto fechaFin"),
    STATUS_KO_BKP_ERROR_PARAMETROS_CODMONEDA(632,"Parametro incorrecto codMoneda"),
    STATUS_KO_BKP_ERROR_PARAMETROS_IMPORTE(633,"Parametro incorrecto importe"),
    STATUS_KO_BKP_ERROR_PARAMETROS_IDPRODUCTO(634,"Parametro incorrecto IdProducto"),
    STATUS_KO_BKP_ERROR_PARAMETROS_TIPO(635,"Parametro incorrecto tipo"),
    STATUS_KO_BKP_ERROR_CATEGORIA_INCORRECTA(636,"Categoria no es del comercio"),
    STATUS_KO_BKP_ERROR_PRODUCTO_REACTIVADO(637,"Producto reactivado"),
    STATUS_KO_BKP_ERROR_ANYADIR_PRODUCTO(638,"Error al añadir el producto"),
    STATUS_KO_BKP_ERROR_MODIFICAR_PRODUCTO(639,"Error al modificar el producto"),
    STATUS_KO_BKP_ERROR_ELIMINAR_PRODUCTO(640,"Error al eliminar el producto"),
    STATUS_KO_BKP_ERROR_FORMATOFECHA_INVALIDO(641,"Formato de fecha invalido"),
    STATUS_KO_BKP_ERROR_RANGOFECHA_INVALIDO(642,"Rango de fechas invalido"),
    STATUS_KO_BKP_ERROR_VENTAS_NO(643,"No se han encontrado ventas"),
    STATUS_KO_BKP_ERROR_ANYADIR_VENTA(644,"Error al añadir la venta"),
    STATUS_KO_BKP_ERROR_VENTA_EXISTENTE(645,"Error al añadir la venta. Venta ya existente"),
    STATUS_KO_BKP_PRODUCTO_NO_EXISTE(646,"Producto no existe"),
    STATUS_KO_BKP_ERROR_INDETERMINADO(999,"Error indeterminado");

    /**
     * Numeric code that getDescription compares against; each constant shown has a distinct value,
     * so a code identifies at most one constant.
     */
    private final int errCode;
    /**
     * Holds the human-readable message text itself, not a key to look a text up elsewhere.
     */
    private final String errorKey;

    BackupErrorType( int _errCode, String _errorKey)
    {
        errCode = _errCode;
        errorKey = _errorKey;
    }

    /**
     * Returns the message of the constant whose code equals _errCode, or an empty string rather
     * than null when none matches. For example, 608 gives "Categoria ya existe", while 2 or 3,
     * which no constant uses, give an empty string.
     */
    public static String getDescription(int _errCode)
    {
        String s = "";

        for(BackupErrorType type : BackupErrorType.values())
        {
            if (_errCode == type.getErrCode())
            {
                s = type.getErrorKey();
                // Stopping at the first match loses nothing, because codes are unique.
                break;
            }
        }

        return s;
    }

    public int  getErrCode(){return errCode;}
    public String  getErrorKey(){return errorKey;}
}
