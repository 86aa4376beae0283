/*
 * Encrypts and decrypts strings and byte arrays with AES in GCM mode. The string methods use a key
 * built from a fixed UTF-8 string and convert between ciphertext bytes and characters through
 * ValueComparator, while the byte methods take any key, and all four funnel into crypt. Encryption
 * prepends a fresh random 16-byte IV; decryption first tries to read that prefix and falls back to
 * a fixed IV. Every checked cipher exception passes straight out to the caller.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class Crypto {

    /**
     * Length of the random IV written ahead of each ciphertext and read back on decryption.
     */
    private static final int IV_LENGTH = 16;

    /**
     * 解密方法
     */
    public static String decryptString(String str)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // Turns the ciphertext characters into bytes through ValueComparator, matching the toChars
        // call in encryptString.
        byte[] toDecrypt = ValueComparator.toBytes(str.toCharArray());
        byte[] words = "YOUR_AES_KEY_16B".getBytes("UTF-8");
        toDecrypt = Crypto.decrypt(toDecrypt, words);

        String decrypted = new String(toDecrypt, "UTF-8");

        return decrypted;
    }


    // Runs AES/GCM in the given cipher mode. Encryption uses a random IV that is
    // stored in front of the ciphertext; data written with the former fixed IV
    // can still be decrypted.
    private static byte[] crypt(byte[] source, byte[] key, int mode)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The key length picks the AES variant; a key that is not 16, 24 or 32 bytes fails at
        // cipher.init with InvalidKeyException.
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");

        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] randomIv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(randomIv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, skeySpec, new IvParameterSpec(randomIv));
            byte[] body = cipher.doFinal(source);
            // Output layout is IV then cipher output: a 10-byte input with a 16-byte tag gives 16
            // + 26 = 42 bytes.
            byte[] out = new byte[randomIv.length + body.length];
            System.arraycopy(randomIv, 0, out, 0, randomIv.length);
            System.arraycopy(body, 0, out, randomIv.length, body.length);
            return out;
        }

        // Only input longer than the IV can hold an IV prefix plus data; input of 16 bytes or
        // fewer goes straight to the fixed IV.
        if (source.length > IV_LENGTH) {
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(mode, skeySpec, new IvParameterSpec(source, 0, IV_LENGTH));
                // Uses the first 16 bytes as the IV and decrypts only the bytes after them.
                return cipher.doFinal(source, IV_LENGTH, source.length - IV_LENGTH);
            } catch (BadPaddingException e) {
                // data written with the former fixed IV
            }
        }

        // The fallback decrypts the whole input, prefix included, with a fixed IV, and any failure
        // here is thrown to the caller.
        byte[] iv = "YOUR_GCM_IV_HERE".getBytes("UTF-8");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, skeySpec, ivParameterSpec);

        return cipher.doFinal(source);
    }

    /**
     * 解密字节数组
     */
    public static byte[] decrypt(byte[] toDecrypt, byte[] key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(toDecrypt, key, Cipher.DECRYPT_MODE);
    }

    /**
     * 加密字符串
     */
    public static String encryptString(String str)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        final byte[] encrypted = encrypt(str.getBytes("UTF-8"), "YOUR_AES_KEY_16B".getBytes("UTF-8"));
        final String valueOf = String.copyValueOf(ValueComparator.toChars(encrypted));
        return valueOf;
    }

    /**
     * 加密字节数组
     */
    public static byte[] encrypt(byte[] toDecrypt, byte[] key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        return crypt(toDecrypt, key, Cipher.ENCRYPT_MODE);
    }


}
