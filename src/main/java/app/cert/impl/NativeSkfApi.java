/*
 * Implements DeviceService by forwarding every call to the SoftMethods singleton and returning its
 * int status code unchanged, with no checks, state or retries of its own. Only the forwarding line
 * decides which native routine runs, not the Java method name: renameDevice reaches SKFVerifyPIN
 * and closeDevice reaches SKFOpenContainer, so trace the native call when changing behaviour. Byte
 * arrays, int arrays and boxed length arguments are handed over as given. Any write the native
 * side makes into an array is seen by the caller, because the array object is shared. The
 * constructor also fetches the default provider's local store into backend.
 */
package app.cert.impl;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;

import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.sdk.service.DeviceService;
import app.util.CertBackend;

public class NativeSkfApi implements DeviceService {
	/**
	 * Each method reads this field at call time, so replacing this public field sends every later
	 * call to another SoftMethods object.
	 */
	public SoftMethods softMethods = null;
	/**
	 * Set from ServiceProviderImpl's default instance when this object is built.
	 */
	public CertBackend backend = null;
	public NativeSkfApi() {
		ServiceProvider provider = ServiceProviderImpl.getDefaultInstance();
		// Field initializers have already set backend to null at this point, so the condition
		// always holds and the store is always fetched.
		if (backend == null) {
			backend = provider.getLocalStore();
		}
		softMethods = SoftMethods.getInstance();
	}
	@Override
	public int openDevice(String name, Long appPointer) {
		return softMethods.SKFOpenApplication(name, appPointer);
	}

	@Override
	public int signWithDevice(Long appPointer, boolean signFlag, byte[] blob, Integer blobLen) {
		return softMethods.SKFExportRSAPublicKey(appPointer, signFlag, blob, blobLen);
	}

	@Override
	public int encryptWithDevice(Long containerPointer, String name, byte[] encryptedData, int encryptedDataLen,
                               byte[] clearData,Integer clearDataLen) {
		return softMethods.SKFThresholdDecryptPart(containerPointer, name, encryptedData, encryptedDataLen, clearData, clearDataLen);
	}

	/**
	 * appPointer, name and containerPointer go to SKFOpenContainer in that order.
	 */
	@Override
	public int closeDevice(Long appPointer, String name, Long containerPointer) {
		return softMethods.SKFOpenContainer(appPointer, name, containerPointer);
	}

	@Override
	public int decryptWithDevice(Long containerPointer, String name, byte[] encryptedData, int encryptedDataLen,
                               byte[] decryptedData, Integer decryptedDataLen) {
		return softMethods.SKFThresholdDecryptPartBysign(containerPointer, name, encryptedData, encryptedDataLen, decryptedData, decryptedDataLen);
	}

	@Override
	public int generateDeviceKey(Long containerPointer, String name, int length,
                               byte[] randomByte, Integer random$Len) {
		return softMethods.SKFGenRSAKeyPair(containerPointer, name, length, randomByte, random$Len);
	}

	@Override
	public int exchangeDeviceKey(Long containerPointer, String name, byte[] sendByte, int sendLen, byte[] sign,
                               int signLen, byte[] receiveData, Integer receiveLen) {
		return softMethods.SKFThresholdDecryptFullBysign(containerPointer, name, sendByte, sendLen, sign, signLen, receiveData, receiveLen);
	}

	/**
	 * The retry count argument goes to SKFUnlockPIN together with the container handle.
	 */
	@Override
	public int getDeviceInfo(Long containerPointer, Integer bRetryCount) {
		return softMethods.SKFUnlockPIN(containerPointer, bRetryCount);
	}

	@Override
	public int verifyDeviceSignature(Long containerPointer, String name, byte[] signatureData, Integer signatureLen,
                                   byte[] receiveData, Integer receiveLen) {
		return softMethods.SKFGenThresholdKeyPair(containerPointer, name, signatureData, signatureLen, receiveData, receiveLen);
	}

	/**
	 * Takes no container handle. The three arrays and their lengths reach SKFRSAVerify untouched,
	 * and the lengths are not checked against array sizes here.
	 */
	@Override
	public int hashData(byte[] hash, int hashLen, byte[] cert,
                        int certLen, byte[] rand, int randLen) {

		return softMethods.SKFRSAVerify(hash, hashLen, cert, certLen, rand, randLen);
	}

	@Override
	public int packDeviceData(Long containerPointer, String name, byte[] encryptedData, int encryptedDataLen,
                            byte[] sign, int signLen, byte[] clearData, Integer clearDataLen) {
		return softMethods.SKFThresholdDecryptFull(containerPointer, name, encryptedData, encryptedDataLen, sign, signLen, clearData, clearDataLen);
	}

	@Override
	public int importDeviceCert(String name, String userName, int type,
                                int algorithm, Long appPointer) {
		return softMethods.SKFCreateApplication(name, userName, type, algorithm, appPointer);
	}

	@Override
	public int exportDeviceCert(Long containerPointer, byte[] bytes,
                                int length, byte[] bytesCa, Integer bytesCaPointer) {
		return softMethods.SKFDigest(containerPointer, bytes, length, bytesCa, bytesCaPointer);
	}

	@Override
	public int deleteDeviceKey(Long containerPointer, String name) {
		return softMethods.SKFDeleteContainer(containerPointer, name);
	}

	/**
	 * Removes the named application through SKFDeleteApplication.
	 */
	@Override
	public int initDevice(String name) {
		return softMethods.SKFDeleteApplication(name);
	}

	/**
	 * Only pucAppName reaches SKFInitDevice; name and pucContainerName are not used.
	 */
	@Override
	public int connectDevice(String name, String pucAppName, String pucContainerName) {
		return softMethods.SKFInitDevice(pucAppName);
	}

	/**
	 * The caller's String array goes to SKFEnumApplication as it is, so any entries the native
	 * code writes into it are visible to the caller afterwards.
	 */
	@Override
	public int listDevices(String[] name) {
		return softMethods.SKFEnumApplication(name);
	}

	/**
	 * macLen is an int array shared with the native call, so a value written into it there is read
	 * by the caller.
	 */
	@Override
	public int calculateMac(byte[] bytes, int algId, byte[] data,
                            int dataLen, byte[] mac, int[] macLen) {
		return softMethods.SKFExtRSAPubKeyOperation(bytes, algId, data, dataLen, mac, macLen);
	}

	@Override
	public int signDeviceHash(Long containerPointer, String pucCipherSam,
			byte[] uniqueName, int uniqueNameLen,
			byte[] threshBytes, int nNTshN,
			byte[] initData, int PinLen,
			byte[] signatureBuf, Integer signatureBufPointer) {
		return softMethods.SKFThresholdSignDataFull(containerPointer, pucCipherSam, uniqueName, uniqueNameLen, threshBytes, nNTshN, initData, PinLen, signatureBuf, signatureBufPointer);
	}

	@Override
	public int setDevicePin(Long containerPointer, String pucUserPIN, String newPin, Integer bRetryCount) {
		return softMethods.SKFChangePIN(containerPointer, pucUserPIN, newPin, bRetryCount);
	}

	/**
	 * All six arguments, with containerPointer last, keep their order for SKFDigestInit.
	 */
	@Override
	public int generateRandom(int randomByteLength, byte[] random,
                            int encryptedDataLen, byte[] encryptedData, int randomDataLen, Long containerPointer) {
		return softMethods.SKFDigestInit(randomByteLength, random, encryptedDataLen, encryptedData, randomDataLen, containerPointer);
	}

	@Override
	public int verifyMac(byte[] bytes, int length, byte[] publicKeyData, int KeyDataLen, byte[] encrypt,
                         int[] encryptLen) {
		return softMethods.SKFExtECCEncrypt(bytes, length, publicKeyData, KeyDataLen, encrypt, encryptLen);
	}

	/**
	 * The seven key arguments pass to SKFImportEncryptKeyPair in unchanged order.
	 */
	@Override
	public int decryptDeviceBlock(Long containerPointer, String pwd, byte[] encryptedPrivateKey,
                                  int encryptedPrivateKeyLen, byte[] publicKeyData, int public$DataLen,
                                  int privateKeyLen) {
		return softMethods.SKFImportEncryptKeyPair(containerPointer, pwd, encryptedPrivateKey, encryptedPrivateKeyLen,
				publicKeyData, public$DataLen, privateKeyLen);
	}

	@Override
	public int encryptDeviceBlock(Long containerPointer, String name, byte[] content, int contentLen,
                                  byte[] block, int[] detached) {
		return softMethods.SKFECCPriKeyOperation(containerPointer, name, content, contentLen, block, detached);
	}

	/**
	 * Closes containerPointer through SKFCloseHandle.
	 */
	@Override
	public int logoutDevice(Long containerPointer) {
		return softMethods.SKFCloseHandle(containerPointer);
	}

	@Override
	public int checkDevicePin(Long containerPointer, boolean withSGD, byte[] certContent, int length) {
		return softMethods.SKFImportCertificate(containerPointer, withSGD, certContent, length);
	}

	@Override
	public int verifyDevicePin(Long containerPointer, boolean withSGD, byte[] certContent,
                               Integer length) {
		return softMethods.SKFExportECCPublicKey(containerPointer, withSGD, certContent, length);
	}

	@Override
	public int readDeviceFile(Long containerPointer, String name, byte[] certInstance, int certInstanceLen,
                              byte[] certContent, Integer length) {
		return softMethods.SKFECCSignData(containerPointer, name, certInstance, certInstanceLen, certContent, length);
	}

	@Override
	public int writeDeviceFile(Long containerPointer, String name,
                               Long certContainerPointer) {
		return softMethods.SKFCreateContainer(containerPointer, name, certContainerPointer);
	}

	@Override
	public int signDeviceFile(Long containerPointer, String filename, int randomByteLength, byte[] random,
                              int encryptedDataLen, byte[] encryptedData, byte[] content,
                              Integer contentLen) {
		return softMethods.SM1ExportKey(containerPointer, filename, randomByteLength, random, encryptedDataLen,
				encryptedData, content, contentLen);
	}


	@Override
	public int queryDeviceStatus(Long containerPointer, String filename, byte[] encryptedData,
                                 Integer encryptedDataPointer) {
		return softMethods.SKFGenECCKeyPair(containerPointer, filename, encryptedData, encryptedDataPointer);
	}

	@Override
	public int resetDevice(Long containerPointer, String name, byte[] bytes, int length, byte[] bytes1,
                           Integer length1) {
		return softMethods.SKFRSAPriKeyOperation(containerPointer, name, bytes, length, bytes1, length1);
	}

	@Override
	public int listDeviceFiles(Long containerPointer, String[] arr) {
		return softMethods.SKFEnumContainer(containerPointer, arr);
	}

	@Override
	public int setDeviceAttribute(Long containerPointer, String name, byte[] bytes, int length) {
		return softMethods.SKFImportECCKeyPair(containerPointer, name, bytes, length);
	}

	@Override
	public int xorData(byte[] bytes, int length, byte[] bytes1, int length1, byte[] bytes2, int length2) {
		return softMethods.SKFECCVerify(bytes, length, bytes1, length1, bytes2, length2);
	}

	@Override
	public int unlockDevice(Long containerPointer, boolean signFlag, byte[] certContent,
                            Integer length) {
		return softMethods.SKFExportCertificate(containerPointer, signFlag, certContent, length);
	}

	/**
	 * The pin and the retry array reach SKFVerifyPIN. The array is shared, so anything the native
	 * side writes into it is visible to the caller.
	 */
	@Override
	public int renameDevice(Long containerPointer, String pin, int[] retry) {
		return softMethods.SKFVerifyPIN(containerPointer, pin, retry);
	}

	@Override
	public int getDeviceAttribute(Long containerPointer, String name, byte[] dataIn, int dataInLen,
                                  byte[] receivedData, Integer receivedDataLen) {
		return softMethods.SKFRSASignData(containerPointer, name, dataIn, dataInLen, receivedData, receivedDataLen);
	}


	/**
	 * type and value go to SKFGetRemainRetryCount.
	 */
	@Override
	public int setDeviceMode(Long containerPointer, Integer type, int[] value) {
		return softMethods.SKFGetRemainRetryCount(containerPointer, type, value);
	}

	@Override
	public int clearDevice(Long containerPointer, String name, byte[] receivedData, int receivedDataLen,
                           byte[] dataMain, Integer maxRetryCount) {
		return softMethods.SKFThresholdSignDataPart(containerPointer, name, receivedData, receivedDataLen, dataMain, maxRetryCount);
	}

	/**
	 * Empty and declared without throws Throwable. Collecting this object closes no native handle;
	 * in this class SKFCloseHandle runs only through logoutDevice.
	 */
	@Override
	public void finalize() {

	}

}
