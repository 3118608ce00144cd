// Stand-in for the absent server framework: written from its callers in this project.
package psdi.util;

import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Encrypts the CRYPTO attributes with AES under a key made from the mxe.security.crypto.key setting. */
public class MXCipher
{
    private final SecretKeySpec key;

    public MXCipher(String secret) throws Exception
    {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(k, 0, 16, "AES");
    }

    private byte[] run(int mode, byte[] in) throws RemoteException
    {
        try
        {
            Cipher c = Cipher.getInstance("AES");
            c.init(mode, key);
            return c.doFinal(in);
        }
        catch (Exception e)
        {
            throw new RemoteException("cipher", e);
        }
    }

    public byte[] encData(String text) throws RemoteException { return run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)); }

    public String decData(byte[] data) throws RemoteException { return new String(run(Cipher.DECRYPT_MODE, data), StandardCharsets.UTF_8); }
}
