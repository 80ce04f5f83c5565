/*
 * Returns fixed certificate service results without any native call. parseCertInfo builds canned
 * issuer and subject data whatever it is given. encryptCertData hands back its third argument.
 * generateCertRequest returns the Base64 of a constant string. signCertData always returns null.
 */
package app.cert.impl;

import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;

import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.CertService;
import app.util.Base64Util;
import app.util.CertBackend;

public class MockCertService implements CertService {

	public CertBackend skf;

	public MockCertService() {
		ServiceProvider sp = ServiceProviderImpl.getDefaultInstance();
		// skf has no initializer, so it is always taken from the provider's local store here.
		if (this.skf == null) {
			this.skf = sp.getLocalStore();
		}
	}

	@Override
	public void finalize() {
	}

	/* 模拟方法 */
	@Override
	public CertInfo parseCertInfo(byte[] cert) {
		// cert is never read, so null or any bytes yield the same CertInfo.
		CertDN certDN = new CertDN();
		certDN.setCN("CN");
		certDN.setCommonName("EXAMPLE CA");
		certDN.setEmail("ca@mail.example");
		certDN.setL("北京");
		certDN.setS("北京");

		CertInfo certInfo = new CertInfo();
		certInfo.setVersion("V1.0");
		certInfo.setEndDate("2018-07-01");// 截止日期
		certInfo.setIssuer(certDN);// 颁发者

		// The subject gets its own CertDN instance, so the issuer values set above are kept.
		certDN = new CertDN();
		certDN.setCN("CN");
		certDN.setL("北京");
		certDN.setS("北京");
		certDN.setCommonName("测试用户");
		certDN.setEmail("user@mail.example");
		certDN.setOrg("示例公司");
		certDN.setOU("开发部");
		certInfo.setSubject(certDN);// 指使用者

		certInfo.setSerial("110245212");
		certInfo.setSignAlg("RSA");
		certInfo.setStartDate("2017-07-01");// 起始日期
		certInfo.setSubjectCN("commonName:测试用户");
		certInfo.setPublicKey("123");

		return certInfo;
	}

	@Override
	public String encryptCertData(byte[] signature, int signatureLen, String base64Signature) {
		// The third parameter is returned unchanged; signature and signatureLen are not read.
		return base64Signature;
	}

	@Override
	public String generateCertRequest(Long hDev, String deviceName, int doubleCert,
			byte[] userPrivateKey, Integer userPrivateKeyLen, String pin, int keyUsage, int usageType) {
		// Every argument is ignored, so each call gives the same text.
		return Base64Util.encodeToString("encap_public_key".getBytes());
	}

	@Override
	public String signCertData(byte[] signature, int signatureLen, byte[] pubKey, int lenKey) {
		return null;
	}


}
