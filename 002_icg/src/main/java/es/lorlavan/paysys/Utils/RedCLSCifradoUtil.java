package es.lorlavan.paysys.Utils;

import android.util.Base64;

import es.lorlavan.paysys.Exceptions.RedCLSCifradoException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RedCLSCifradoUtil {

    public static final String TAG = "RedCLSCifradoUtil";

    RedCLSCifradoUtil() {
        // Constructor vacío
    }

    /**
     * Codifica un texto en claro utilizando el algoritmo SHA
     *
     * @param pMsg El texto en claro que se desea codificar.
     * @return String Con la codificación SHA en modo Hexadecimal
     */
    public static String SHA(String pMsg) throws  RedCLSCifradoException {

        MessageDigest lMesg = null;
        String lStrCifrada = null;

        try {

            lMesg = MessageDigest.getInstance("SHA");
            lStrCifrada = digestToHex(pMsg, lMesg);

        } catch (NoSuchAlgorithmException lExNSA) {
            throw new RedCLSCifradoException(lExNSA.getMessage());
        }

        return lStrCifrada;
    }



    private static String bytesToHex(byte[] data) {
        final StringBuilder hexadecimalString = new StringBuilder();
        int parteAlta;
        int parteBaja;
        for (final byte datum : data) {
            parteAlta = ((datum >>> 4) & 0x0F);
            parteBaja = 0;
            do {
                if (0 <= parteAlta && parteAlta <= 9) {
                    hexadecimalString.append((char) ('0' + parteAlta));
                } else {
                    hexadecimalString.append((char) ('a' + (parteAlta - 10)));
                }

                parteAlta = (datum & 0x0F);
            } while (parteBaja++ < 1);
        }
        return hexadecimalString.toString();
    }

    /**
     * Calcula el resumen del texto con el algoritmo indicado y lo devuelve en hexadecimal.
     */
    private static String digestToHex(final String pStrClaro, final MessageDigest pAlgorithm) {
        pAlgorithm.update(pStrClaro.getBytes(StandardCharsets.ISO_8859_1), 0, pStrClaro.length());
        final byte[] msg = pAlgorithm.digest();
        return bytesToHex(msg);
    }

    /**
     * Descifra pText (3DES en modo CBC, codificado en Base64) con una clave derivada de pKey mediante MD5.
     *
     * @param pText El texto cifrado en Base64 que se desea descifrar
     */
    public static String decipherTdes(String pText, String pKey) {
        try {

            byte[] mdKeyByte = MessageDigest.getInstance("md5").digest(pKey.getBytes(StandardCharsets.UTF_8));
            byte[] desSecretKey = new byte[24];

            System.arraycopy(mdKeyByte, 0, desSecretKey, 0, 16);

            // Se repiten los 8 primeros bytes para completar la clave de 24 bytes
            int j = 0;
            for (int k = 16; j < 8; k++) {
                desSecretKey[k] = desSecretKey[j];
                j++;
            }

            final SecretKey secretKey = new SecretKeySpec(desSecretKey, "DESede");
            IvParameterSpec iv = null;
            iv = new IvParameterSpec(new byte[8]);

            Cipher desCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding"); //3des en modo cbc
            desCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            final byte[] base64DecCrt = Base64.decode(pText,0);

            return new String(desCipher.doFinal(base64DecCrt),StandardCharsets.UTF_8);

        } catch (Exception lEx) {
            try {
                final byte[] encodedByte =  Cipher.getInstance("DESede/CBC/PKCS5Padding")
                         .doFinal(pText.getBytes(StandardCharsets.UTF_8),0,pText.length());

                return Base64.encodeToString(encodedByte,0);
            }
            catch (Exception lEx2) {

                Log.e("Se ha producido en error en el descifrado", lEx.getMessage()+"",lEx);
            }
        }
        return null;

    }

    public static String encryptTdes(String pText, String pKey){

        try {
            byte[] mdKeyByte =  MessageDigest.getInstance("md5").digest(pKey.getBytes(StandardCharsets.UTF_8));

            byte[] desSecretKey = new byte[24];             //key de 192 bits
            System.arraycopy(mdKeyByte, 0, desSecretKey, 0, 16);

            // Se repiten los 8 primeros bytes para completar la clave de 24 bytes
            int j = 0;
            for (int k = 16; j < 8; k++) {
                desSecretKey[k] = desSecretKey[j];
                j++;
            }

            final SecretKey secretKey = new SecretKeySpec(desSecretKey, "DESede");

            IvParameterSpec  iv = new IvParameterSpec(new byte[8]); //vector de inicialización a ceros

            final Cipher desCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding"); //3des en modo cbc

            desCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            final byte[] textByte = desCipher.doFinal(pText.getBytes(StandardCharsets.UTF_8));
            final byte[] base64EncCrt = Base64.encode(textByte,0);
            return new String(base64EncCrt,StandardCharsets.UTF_8);

        }catch (Exception e){
            return null;
        }
    }
}
