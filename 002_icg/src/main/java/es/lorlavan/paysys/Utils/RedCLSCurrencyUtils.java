package es.lorlavan.paysys.Utils;

import android.util.SparseArray;

/**
 * Clase que aglutina distintas contantes útiles en la librería.
 *
 */
public class RedCLSCurrencyUtils {

    public static final String CODE_EURO = "EUR";
    public static final String CODE_DOLAR = "USD";
    public static final String CODE_LIBRA = "GBP";
    public static final String CODE_YENES = "JPY";

    public static final int CURRENCY_EURO = 978;
    public static final int CURRENCY_DOLAR = 840;
    public static final int CURRENCY_LIBRA = 826;
    public static final int CURRENCY_YENES = 392;

    /**
     * SparseArray para acceder a los códigos de las divisas
     */
    private static SparseArray<String> currencies;

    private static SparseArray<String> getCurrencies() {
        if (currencies == null) {
            setCurrencies(new SparseArray<String>());
            getCurrencies().put(RedCLSCurrencyUtils.CURRENCY_EURO, RedCLSCurrencyUtils.CODE_EURO);
            getCurrencies().put(RedCLSCurrencyUtils.CURRENCY_DOLAR, RedCLSCurrencyUtils.CODE_DOLAR);
            getCurrencies().put(RedCLSCurrencyUtils.CURRENCY_LIBRA, RedCLSCurrencyUtils.CODE_LIBRA);
            getCurrencies().put(RedCLSCurrencyUtils.CURRENCY_YENES, RedCLSCurrencyUtils.CODE_YENES);
        }
        return currencies;
    }

    private static void setCurrencies(SparseArray<String> pCurrencies) {
        currencies = pCurrencies;
    }

    /**
     * Recupera el código de la divisa cuyo identificador se pasa por parámetro
     *
     * @param pCurrencyCode Identificador númerico de las divisas
     */
    public static String getCurrencyCode(int pCurrencyCode) {
        return getCurrencies().get(pCurrencyCode);
    }

}
