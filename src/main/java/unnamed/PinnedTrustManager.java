package unnamed;

import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server only if its leaf certificate carries one fixed RSA public key.
 */
public class PinnedTrustManager implements X509TrustManager {
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Null or empty chains throw IllegalArgumentException rather than CertificateException.
		if (chain == null) {
			throw new IllegalArgumentException("checkServerTrusted: " + "X509Certificate array is null");
		}

		if (!(chain.length > 0)) {
			throw new IllegalArgumentException("checkServerTrusted: " + "X509Certificate is empty");
		}

		// Any key other than RSA is rejected; the auth type names the key exchange (ECDHE_RSA, or a
		// generic one under TLS 1.3), so it is not compared.
		if (!(chain[0].getPublicKey() instanceof RSAPublicKey)) {
			throw new CertificateException("checkServerTrusted: " + "Public key is not RSA");
		}

		// Hack ahead: BigInteger and toString(). We know a DER encoded Public Key begins
		// with 0x30 (ASN.1 SEQ and CONS). BigInteger.toString() will drop/skip leading 0x00
		// when it constructs the String.
		RSAPublicKey pubkey = (RSAPublicKey) chain[0].getPublicKey();
		// Hex of the DER key, compared case-insensitively with the constant.
		String encoded = new BigInteger(1 /* positive */, pubkey.getEncoded()).toString(16);

		//Pin it!
		final boolean expected = EXPECTED_PUBKEY.equalsIgnoreCase(encoded);
		// Assertions are usually disabled on Android; the if below enforces the check.
		assert (expected);

		if (!expected) {
			final String msg = "checkServerTrusted: Expected public key: "
					+ EXPECTED_PUBKEY + ", got public key:" + encoded;
			throw new CertificateException(msg);
		}
	}

	/**
	 * No issuers are advertised.
	 */
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	private static final String EXPECTED_PUBKEY =
		"30820122300D06092A864886F70D01010105000382010F003082010A0282010100CB2AABF156ACDD27725CE3E7DCCE6AD3643B7601A8BAC94A4E62538D2D79BCBBE94FD94D5DAF5665F4FD6C9E6842C33853A03B539D0F04741DDB595AC8692538B610CB9993CB042D1AA6FCA62D1E028311AF5203D11425AF491DF512FD7A9B39D162BB6AE99B95CE2D4D588D142685DBAB83F4652FE5907EFB51D0BF0DD625C5D03C7B789766DCDFDF7B47A634E556B5C35FE3FFB41EC3FF22F3F978E6612FF8E9188376B96C6D13DAAC715C88399B77ACCD13E08C04F3CDA6045619EED50569AB5AEA67A9615500A25CE8A29BD6C0F5226705BA05B4886FDEEF0F924D6BFC3D034466EEC6341C7DABFBCFAE687A7AF67F5398377BFED95B63826DAA0319E4B10203010001";

}
