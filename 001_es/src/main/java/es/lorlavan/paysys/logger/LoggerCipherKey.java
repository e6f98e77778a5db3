package es.lorlavan.paysys.logger;

import android.util.Base64;

import es.lorlavan.paysys.Operative.Managers.RedCLSTerminalData;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class LoggerCipherKey {

    private String keyId = null;
    private Object key = null;

    /**
     * Constructor
     * @param terminalData Datos del terminal con los que se forma el identificativo de la clave.
     * @param key Debe de comprobar que la clave es un Objeto que se pueda castear. En este caso, un String.
     */
    public LoggerCipherKey(RedCLSTerminalData terminalData, Object key) {
        keyId = terminalData.getFuc() + "-" + terminalData.getTerminal() + "-" + terminalData.getType();
        if (key != null) {
            this.key = key;
        } else {
            this.key = "";
        }
    }

    /**
     * Constructor
     * @param keyId Identificativo de la clave.
     * @param key Debe de comprobar que la clave es un Objeto que se pueda castear. En este caso, un String.
     */
    public LoggerCipherKey(String keyId, Object key) throws LoggerCipherException {
        if (keyId == null) {
            throw new LoggerCipherException("Key_id is null - This value can't be null");
        } else {
            this.keyId = keyId;
        }

        if (key == null) {
            throw new LoggerCipherException("Key(Objetc) is null - This object can't be null");
        } else {
            this.key = key;
        }
    }

    /**
     * Funcion que cifra un texto con 3DES y lo devuelve codificado en Base64.
     *
     * @param text Texto a cifrar.
     * @return String del texto cifrado, o null si se produce un error.
     */
    public String cipher(String text) {
        String encodedData = null;
        String key = (String) this.key;

        try {

            byte[] dataToEncrypt = text.getBytes("utf-8");
            final byte[] keyBytes = new byte[24];
            final byte[] keyBase = MessageDigest.getInstance("md5").digest(key.getBytes("utf-8"));

            for (int i = 0; i < 16; i++) {
                keyBytes[i] = keyBase[i];
            }
            int keyByteCounter = 16;
            for (int j = 0; j < 8; j++, keyByteCounter++) {
                keyBytes[keyByteCounter] = keyBytes[j];
            }

            final SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "DESede");
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            final Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encodedBytes = cipher.doFinal(dataToEncrypt);
            byte[] base64bytes = Base64.encode(encodedBytes, Base64.DEFAULT);
            encodedData = new String(base64bytes, "UTF-8");
        } catch (Exception ex) {
        }
        return encodedData;
    }

    protected Object getKey() {
        return key;
    }

    protected void setKey(Object key) {
        this.key = key;
    }

    public String getKeyId() {
        return keyId;
    }

    protected void setKeyId(String keyId) {
        this.keyId = keyId;
    }

}
