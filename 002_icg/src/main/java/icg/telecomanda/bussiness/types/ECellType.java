/*
 * Lists every kind of cell a floor plan can hold, and each constant answers four questions about
 * itself: is it a table, is it a bar, and how many cells wide and tall it is. All four answers are
 * worked out together the first time any getter is called on that constant, then cached in its
 * fields. For example, obmesa6v is 2 by 2, obbarra7 is 2 wide and 1 tall, and obmesa2r is 1 wide
 * and 2 tall.
 */
package icg.telecomanda.bussiness.types;

/**
 * Enumeración de todos los tipos de celda que puede haber en un plano.
 */
public enum ECellType {

    obNone,

    /**
     * Declaration order matters here: obbarra1 to obbarra9 must keep ordinals 21 to 29, because
     * checkIfIsBar tests ordinals and not constants.
     */
    obmesa6v, obmesa6H, obmesa4r, obmesa2r, obmesa2c, obsuelo1, obsuelo2, obsuelo3, obsuelo4, obsuelo5, obsuelo6, obsuelo7, obsuelo8, obsuelo9, obsuelo10, obsuelo11, obsuelo12, obplanta1, obplanta2, obplanta3, obbarra1, obbarra2, obbarra3, obbarra4, obbarra5, obbarra6, obbarra7, obbarra8, obbarra9,

    obMesa2hr, obMesa2hc,

    obCliente,

    obIglu, obTienda, obCaravana, obArbol, obArboles, obSueloCamping,
    obHabSimple, obHabDoble, obSueloHotel,
    obHab3, obHab4, obHabSuite,
    obSurtidor1, obSurtidor2, obSueloSurt,
    obMesaBillar1,
    obSueloGym, obMesaGym,

    obAscensor;

    // valores calculados de forma perezosa en initialize()
    private boolean bar, table;
    /**
     * Size in plan cells. It is always 1 or 2, and 1 unless a constant is listed in checkXSpan or
     * checkYSpan.
     */
    private int xSpan, ySpan;
    /**
     * Set once per constant and never reset, so each answer is computed at most once.
     */
    private boolean initialized = false;

    public boolean isTable() {
        initialize();
        return table;
    }

    public boolean isBar() {
        initialize();
        return bar;
    }

    public int getXSpan() {
        initialize();
        return xSpan;
    }

    public int getYSpan() {
        initialize();
        return ySpan;
    }

    /**
     * Any of the four getters can be the first call. Each one triggers this method, so all four
     * answers are filled at once and later calls return immediately.
     */
    private void initialize() {
        if (initialized)
            return;

        initialized = true;

        table = checkIfIsTable();
        bar = checkIfIsBar();
        xSpan = checkXSpan();
        ySpan = checkYSpan();
    }

    /**
     * Constants that are 2 wide. Some are only 1 tall, such as obbarra7, obbarra9, obMesa2hr and
     * obMesa2hc, because they are absent from checkYSpan.
     */
    private int checkXSpan() {
        switch (this) {
            case obmesa6v:
            case obmesa6H:
            case obmesa4r:
            case obbarra1:
            case obbarra3:
            case obbarra4:
            case obbarra6:
            case obbarra7:
            case obbarra9:
            case obMesa2hr:
            case obMesa2hc:
            case obSurtidor2:
            case obMesaBillar1:
                return 2;
            default:
                return 1;
        }
    }

    private int checkYSpan() {
        switch (this) {
            case obmesa6v:
            case obmesa6H:
            case obmesa4r:
            case obbarra1:
            case obbarra3:
            case obbarra4:
            case obbarra6:
            case obSurtidor2:
            case obMesaBillar1:
            case obmesa2r:
            case obmesa2c:
            case obbarra2:
            case obbarra5:
            case obSueloGym:
            case obSurtidor1:
            case obMesaGym:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Every bar piece counts as a table too, and so do some non-furniture cells such as obIglu,
     * obTienda, obSurtidor1 and obCliente.
     */
    private boolean checkIfIsTable() {
        return this == obmesa6v || this == obmesa6H || this == obmesa4r || this == obmesa2r || this == obmesa2c || this == obbarra1
                || this == obbarra2 || this == obbarra3 || this == obbarra4 || this == obbarra5 || this == obbarra6 || this == obbarra7
                || this == obbarra8 || this == obbarra9 || this == obMesa2hr || this == obMesa2hc
                || this == obIglu || this == obTienda || this == obMesaBillar1
                || this == obSurtidor2 || this == obSurtidor1 || this == obMesaGym || this == obCliente;
    }

    private boolean checkIfIsBar() {
        // obbarra1 .. obbarra9
        switch (this.ordinal()) {
            // The ordinals of obbarra1 (21) through obbarra9 (29), counted from obNone at 0.
            // Inserting or moving any constant before them would silently change which cells count
            // as bars.
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
                return true;

            default:
                return false;
        }
    }
}
