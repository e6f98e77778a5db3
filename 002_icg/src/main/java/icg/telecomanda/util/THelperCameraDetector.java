/*
 * Holds the barcode-scanning state shared by the camera screen: whether the current code was
 * accepted, the code just detected and the last one accepted. It also turns the acceptance flag
 * into the scanner's background color.
 */
package icg.telecomanda.util;

import android.content.Context;

import icg.telecomanda1.R;

public class THelperCameraDetector
{
    /**
     * When true, getBackgroundColorScanner returns the darkyellowgreen resource instead of gray.
     */
    public boolean CODBARRASOK = false;

    // Variavel "auxiliar" para armazenar o código de barras que foi detectado.
    public String CODBARRASDETECTADO = "";

    // Mantem o último código de barras aceito
    public String LASTCODBARRASACEPTADO = "";

    private Context context;

    public THelperCameraDetector(Context context)
    {
        this.context = context;
    }

    public int getBackgroundColorScanner()
    {
        int result = this.context.getResources().getColor(R.color.gray);
        if (CODBARRASOK)
        {
            result = this.context.getResources().getColor(R.color.darkyellowgreen);
        }

        return result;
    }
}
