/*
 * Signs text with RSA over SHA-1. The private key arrives as Base64 PKCS#8 text, which is decoded
 * with Base64Codec and turned into a key. The signature over the content's UTF-8 bytes is returned
 * Base64-encoded.
 */
package com.alipay.sdk.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

    private static final String ALGORITHM_RSA = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_NAME = "UTF-8";

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64Codec.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM_RSA);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes(CHARSET_NAME));
            String encode = Base64Codec.encode(signature.sign());
            return encode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
