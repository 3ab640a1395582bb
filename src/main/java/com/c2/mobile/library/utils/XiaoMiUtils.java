/*
 * Queries a remote developer upload service about a package for a given user and signs the request
 * with an RSA-encrypted envelope. A static initializer registers the BouncyCastle provider and
 * loads the public key once from a certificate asset, so encryption depends on that asset loading.
 * query builds the RequestData JSON and hashes it as MD5 hex. It encrypts a JSON holding that hash
 * and the password with encryptByPublicKey, then posts both form fields synchronously.
 */
package com.c2.mobile.library.utils;

import com.c2.mobile.core.application.C2ApplicationWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiUtils {

    private final static String DOMAIN = "https://api.developer.xiaomi.com/devupload";
    private final static String QUERY = DOMAIN + "/dev/query";
    /**
     * RSA block size in bytes for a 1024-bit key: 1024 / 8 = 128.
     */
    private final static int GROUP_SIZE = 128;
    /**
     * PKCS#1 v1.5 padding takes 11 bytes per block, so each block holds at most 117 plaintext
     * bytes.
     */
    private static final int ENCRYPT_GROUP_SIZE = GROUP_SIZE-11;
    private static final int KEY_SIZE = 1024;

    /**
     * This stays null if the certificate fails to load, because the static block only logs that
     * failure.
     */
    private static PublicKey pubKey;
    public static final String KEY_ALGORITHM = "RSA/NONE/PKCS1Padding";
    static {
        // Registering the provider first lets encryptByPublicKey request the "BC" provider by
        // name.
        Security.addProvider(new BouncyCastleProvider());
        try {
            pubKey = getPublicKeyByX509Cer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static PublicKey getPublicKeyByX509Cer() throws Exception{
        // The certificate is read from the app assets through the application context. The stream
        // closes on exit, and any failure is logged and rethrown.
        try (InputStream in = C2ApplicationWrapper.getContext().getAssets().open("dev.api.public.cer")) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(in);
            return cert.getPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    public static String encryptByPublicKey(String string, PublicKey publicKey) throws Exception {
        byte[] data = string.getBytes();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] worker = new byte[ENCRYPT_GROUP_SIZE];
        int offset = 0;
        Cipher cipher = Cipher.getInstance(KEY_ALGORITHM, "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Input longer than one block is split into chunks of up to 117 bytes, each encrypted to
        // 128 bytes and concatenated. For example, 300 bytes become chunks of 117, 117 and 66,
        // giving 384 bytes, or 768 hex characters.
        while (offset < data.length) {
            int length = Math.min(data.length - offset, ENCRYPT_GROUP_SIZE);
            System.arraycopy(data, offset, worker, 0, length);
            // Only the first length bytes of worker are encrypted, so bytes left over from a
            // longer previous chunk are ignored.
            byte[] result = cipher.doFinal(worker, 0, length);
            out.write(result);
            offset += length;
        }
        return bytesToHex(out.toByteArray());
    }



    /**
     * The network call blocks, so this must run off the Android main thread. Any failure after the
     * JSON is built returns an empty string.
     */
    public String query(String userName, String password, String mPackage) throws JSONException {
        OkHttpClient client = new OkHttpClient();
        JSONObject requestData = new JSONObject();
        requestData.put("packageName",mPackage);
        requestData.put("userName",userName);
        FormBody.Builder requestBodyBuilder = new FormBody.Builder();
        requestBodyBuilder.add("RequestData",requestData.toString());
        JSONObject sig =new JSONObject();
        JSONArray sigArray=new JSONArray();
        JSONObject hash = new JSONObject();
        hash.put("name","RequestData");
        // The hash is taken over the same RequestData string that goes into the form, which lets
        // the receiver check the two against each other.
        hash.put("hash",hexMd5(requestData.toString()));
        sigArray.put(hash);
        sig.put("sig",sigArray);
        sig.put("password",password);
        try {
            // If pubKey is null because the certificate failed to load, initializing the cipher
            // throws and the method falls through to return an empty string.
            String content = encryptByPublicKey(sig.toString(), pubKey);
            FormBody requestBody = requestBodyBuilder.add("SIG",content).build();
            Request request = new Request.Builder()
                    .url(QUERY)
                    .post(requestBody)
                    .build();
            Response response = client.newCall(request).execute();
            return response.body().string();
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    private String hexMd5(String info){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(info.getBytes());
            byte [] digest = md.digest();
            StringBuilder hex = new StringBuilder();
            for(byte item:digest){
                // Masking with 0xff treats the byte as unsigned, and a lone hex digit gets a
                // leading 0, so each byte maps to exactly two characters; for example, 0x0a gives
                // "0a".
                String tmp = Integer.toHexString(item & 0xff);
                if(tmp.length() == 1){
                    hex.append('0');
                }
                hex.append(tmp);
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // null is reached only when the MD5 algorithm is unavailable.
        return null;
    }

    /**
     * Uses the same two-characters-per-byte encoding as hexMd5, so the output is twice the input
     * length.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for(byte item:bytes){
            String tmp = Integer.toHexString(item & 0xff);
            if(tmp.length() == 1){
                hex.append('0');
            }
            hex.append(tmp);
        }
        return hex.toString();
    }
}
