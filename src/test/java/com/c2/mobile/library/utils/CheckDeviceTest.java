/*
 * Checks that CheckDevice.getSign gives an empty result for the test app, which carries no
 * signature. Once a self-signed certificate is planted as the package's signing info, it must give
 * the lowercase hex SHA-1 of that certificate's DER bytes. The certificate is assembled with
 * Bouncy Castle's ASN.1 classes and signed with a freshly generated EC key.
 */
package com.c2.mobile.library.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.bouncycastle.asn1.*;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.*;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.*;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CheckDeviceTest {

    @Test
    public void signIsTheLowerCaseSha1OfTheSigningCertificate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", CheckDevice.getSign(app)); // this unsigned build

        byte[] cert = selfSignedCertificate();
        SigningInfo info = new SigningInfo();
        shadowOf(info).setSignatures(new Signature[]{new Signature(cert)});
        // The shadow package manager's mutable PackageInfo is edited in place, so getSign sees the
        // new signing info on its next lookup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signingInfo = info;

        // %040x pads with leading zeros; BigInteger drops them, so a digest starting with byte
        // 0x00 would otherwise print only 38 digits instead of 40.
        String expected = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(cert)));
        assertEquals(expected, CheckDevice.getSign(app));
    }

    /**
     * Builds an X.509 v1 certificate by hand: the body carries serial, issuer, subject, validity,
     * algorithm and public key, its DER bytes are signed, and body, algorithm and signature are
     * wrapped in the outer SEQUENCE.
     */
    private static byte[] selfSignedCertificate() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        AlgorithmIdentifier alg = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V1TBSCertificateGenerator tbs = new V1TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(1));
        tbs.setIssuer(new X500Name("CN=test"));
        tbs.setSubject(new X500Name("CN=test"));
        tbs.setStartDate(new Time(new Date(0)));
        tbs.setEndDate(new Time(new Date(4102444800000L)));
        // The algorithm named in the body must match the one in the outer sequence and the
        // SHA256withECDSA signer below.
        tbs.setSignature(alg);
        // An EC public key encodes as SubjectPublicKeyInfo DER, so it parses directly.
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        TBSCertificate body = tbs.generateTBSCertificate();
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withECDSA");
        signer.initSign(keys.getPrivate());
        signer.update(body.getEncoded());
        return new DERSequence(new ASN1Encodable[]{body, alg, new DERBitString(signer.sign())}).getEncoded();
    }
}
