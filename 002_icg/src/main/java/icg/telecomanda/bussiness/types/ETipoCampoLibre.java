/*
 * Lists the kinds of free field, each holding a numeric code from 0 to 10, which is the same code
 * range EDBTipoCampo uses.
 */
package icg.telecomanda.bussiness.types;

public enum ETipoCampoLibre
{
    tccUnknown(0),
    tccFloat(1),
    tccInteger(2),
    tccString(3),
    tccLogic(4),
    tccDate(5),
    tccFichero(6),
    tccWeb(7),
    tccTime(8),
    tccText(9),
    tccDateTime(10);

    private int intTipo;

    private ETipoCampoLibre(int i)
    {
        intTipo = i;
    }

    public int getIntTipo()
    {
        return intTipo;
    }
}
