package es.lorlavan.paysys.logger;

import android.util.Base64;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Clase para gestionar el cifrado de trazas.
 * <br>
 * <strong>Nota1: </strong> Hace usa del objeto {@link RedCLSTerminalData} para generar el keyID o del propio objeto Java para la key. Ambos quedan encapsulados dentro del objeto LoggerCipherKey. Obligatorio para activar logs cifrados.
 * */
public class LoggerCipherKey {
    private String keyId;
    private Object key;

    /**
     * Constructor with implicitly parameters
     * @param data the terminal data whose FUC, terminal and type build the key id
     * @param key the logger key used to encrypt the logs; an empty key is used when null
     */
    public LoggerCipherKey(RedCLSTerminalData data, Object key){
        this.keyId = data.getFuc() + "-" + data.getTerminal() + "-" + data.getType();

        if (key != null)
            this.key = key;
        else
            this.key = "";
    }

    /**
     * Constructor with explicitly parameters
     * @param keyId identifier of the key
     * @param key the logger key used to encrypt the logs
     * @throws LoggerCipherException if keyId or key is null
     */
    public LoggerCipherKey(String keyId, Object key) throws LoggerCipherException {
        if(keyId != null)
            this.keyId = keyId;
        else
            throw new LoggerCipherException("Key_id is null - This value can't be null");

        if (key != null)
            this.key = key;
        else
            throw new LoggerCipherException("Key(Objetc) is null - This object can't be null");
    }

    /**
     * Encrypts the text with 3DES, using a key derived from the MD5 of the key, and encodes it in Base64
     * @param strtoencrypt String to encrypt
     * @return String encrypted or null if has exception
     */
    public String cipher(String strtoencrypt) {
        //get key object
        String key = (String) this.key;

        byte[] keyBytes = new byte[24];
        try {
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] digestOfPassword = md.digest(key.getBytes(StandardCharsets.UTF_8));

            // 16-byte digest extended to a 24-byte key by repeating its first 8 bytes
            for (int j = 0; j < 16; j++) {
                keyBytes[j] = digestOfPassword[j];
            }
            for (int j = 0, k = 16; j < 8; ) {
                keyBytes[k++] = keyBytes[j++];
            }

            SecretKeySpec myKeySpec = new SecretKeySpec(keyBytes, "DESede");
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, myKeySpec, iv);

            byte[] encrypterd3s = cipher.doFinal(strtoencrypt.getBytes(StandardCharsets.UTF_8));
            return new String(Base64.encode(encrypterd3s, android.util.Base64.DEFAULT), StandardCharsets.UTF_8);

        } catch (Exception ex) {
            return null;
        }
    }

    protected Object getKey() {
        return key;
    }

    public String getKeyId(){
        return this.keyId;
    }

    protected void setKey(Object key) {
        this.key = key;
    }

    protected void setKeyId(String keyId) {
        this.keyId = keyId;
    }
}
