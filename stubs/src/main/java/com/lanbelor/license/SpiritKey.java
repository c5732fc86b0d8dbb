/*
 * Stand-in for the vendor's RSA public key that licence files are decrypted with, which this
 * project does not hold. Its 1024-bit modulus is drawn at random when the class loads, so no one
 * holds a private key for it: every licence file fails to decrypt and is refused.
 */
package com.lanbelor.license;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;

class SpiritKey implements RSAPublicKey
{
    private static final BigInteger MODULUS = new BigInteger(1024, new SecureRandom()).setBit(1023);

    @Override
    public BigInteger getModulus()
    {
        return MODULUS;
    }

    @Override
    public BigInteger getPublicExponent()
    {
        return BigInteger.valueOf(65537);
    }

    @Override
    public String getAlgorithm()
    {
        return "RSA";
    }

    @Override
    public String getFormat()
    {
        return null;
    }

    @Override
    public byte[] getEncoded()
    {
        return null;
    }
}
