package es.lorlavan.paysys.Utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Parámetros de comercio de una petición al TPV virtual y su firma HMAC_SHA256_V1. Los parámetros
 * van como JSON en Base64. La firma es un HMAC-SHA256 cuya clave se deriva por pedido: el número de
 * pedido cifrado con 3DES-CBC (vector cero, relleno con ceros) bajo la clave del comercio, que viene
 * en Base64.
 */
public class ApiMacSha256 {

    private final Map<String, String> parameters = new LinkedHashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** Los parámetros fijados, como JSON codificado en Base64. */
    public String createMerchantParameters() {
        return Base64.getEncoder().encodeToString(new JSONObject(parameters).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** El texto que contienen unos parámetros en Base64. */
    public String decodeMerchantParameters(String merchantParameters) {
        return new String(Base64.getDecoder().decode(merchantParameters), StandardCharsets.UTF_8);
    }

    /** Firma de los parámetros fijados, con la clave del pedido DS_MERCHANT_ORDER. */
    public String createMerchantSignature(String merchantKey) throws InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return createMerchantSignature(merchantKey, createMerchantParameters(), parameters.get("DS_MERCHANT_ORDER"));
    }

    /** Firma de un texto cualquiera con la clave derivada del pedido dado. */
    public String createMerchantSignature(String merchantKey, String data, String order) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(orderKey(merchantKey, order), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] orderKey(String merchantKey, String order) throws InvalidKeyException,
            NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException,
            IllegalBlockSizeException, BadPaddingException {
        byte[] orderBytes = order.getBytes(StandardCharsets.UTF_8);
        // Zero padding up to the 8-byte block: a 10-character order becomes 16 bytes.
        byte[] padded = new byte[(orderBytes.length + 7) / 8 * 8];
        System.arraycopy(orderBytes, 0, padded, 0, orderBytes.length);
        Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Base64.getDecoder().decode(merchantKey), "DESede"),
                new IvParameterSpec(new byte[8]));
        return cipher.doFinal(padded);
    }
}
