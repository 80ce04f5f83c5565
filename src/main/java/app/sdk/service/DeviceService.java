package app.sdk.service;

/**
 * 设备操作接口
 *
 */
public interface DeviceService {

    /**
     * 关闭设备
     *
     * @param handle
     * @param pin
     * @param flag
     * @return
     */
    int closeDevice(Long handle, String pin, Long flag);

    /**
     * 初始化设备接口
     * @param pin
     * @return
     */
    int initDevice(String pin);


    /**
     * 连接设备接口
     * @param cert
     * @param signType
     * @param type
     * @return
     */
    int connectDevice(String cert, String signType, String type);

    /**
     * Implemented by NativeSkfApi when AppConfig.containerCache is "1" and by StubPinBackend when
     * it is "0".
     */
    int clearDevice(Long handle, String authRand, byte[] pinLen, int pinAlgo, byte[] pinBlock, Integer authRandLen);

    /**
     * The native library writes lengths and counts back into the caller's Integer and Long boxes
     * (a fresh box, not a shared small value), as well as into byte arrays and String arrays.
     */
    int queryDeviceStatus(Long handle, String signData, byte[] status, Integer flag);

    /**
     * The caller allocates the array. An implementation can fill its slots but cannot grow it, so
     * its length caps how many names come back.
     */
    int listDevices(String[] names);

    int renameDevice(Long handle, String appId, int[] flag);

    int openDevice(String type, Long id);

    int getDeviceAttribute(Long handle, String appId, byte[] signData, int signDataLen, byte[] output, Integer outputLen);

    int setDeviceAttribute(Long handle, String appId, byte[] signData, int signDataLen);

    int getDeviceInfo(Long handle, Integer infoLen);

    int resetDevice(Long handle, String signData, byte[] outData, int reserved2, byte[] outDataLen, Integer outLen);

    /**
     * Handles are boxed Long values. A null handle throws NullPointerException wherever an
     * implementation unboxes it.
     */
    int logoutDevice(Long handle);

    int setDevicePin(Long handle, String inData, String inPin, Integer inPinLen);

    int unlockDevice(Long handle, boolean type, byte[] inData, Integer inDataLen);

    int checkDevicePin(Long handle, boolean type, byte[] inPin, int inPinLen);

    int verifyDevicePin(Long handle, boolean type, byte[] inPin, Integer inPinLen);

    int signWithDevice(Long handle, boolean type, byte[] inPin, Integer inPinLen);

    int deleteDeviceKey(Long handle, String appId);

    int exportDeviceCert(Long handle, byte[] inData, int inDataLen, byte[] outData, Integer outLen);

    int importDeviceCert(String appId, String container, int authLen, int cmdType, Long pinMaxLength);

    int signDeviceHash(Long handle, String hashAlgo, byte[] appId, int containerName, byte[] container, int hashLen, byte[] inHash, int inHashLen, byte[] outSign, Integer outSignLen);

    /**
     * The digest array is written in place and must already be large enough for the result.
     */
    int hashData(byte[] data, int sourceDataLen, byte[] hashAlgo, int algoId, byte[] digest, int digestLen);

    int packDeviceData(Long handle, String appId, byte[] containerName, int containerNameLen, byte[] inData, int inDataLen, byte[] signData, Integer signDataLen);

    int exchangeDeviceKey(Long handle, String appId, byte[] inData, int inDataLen, byte[] signData, int signDataLen, byte[] outData, Integer outDataLen);

    int verifyDeviceSignature(Long handle, String hashAlgo, byte[] containerName, Integer hashLen, byte[] digest, Integer digestLen);

    int encryptWithDevice(Long handle, String containerName, byte[] inData, int inlen, byte[] outData, Integer outlen);

    int decryptWithDevice(Long handle, String containerName, byte[] inData, int inlen, byte[] outData, Integer outlen);

    int generateDeviceKey(Long handle, String appId, int keyId, byte[] pModule, Integer moduleLen);

    int readDeviceFile(Long handle, String appId, byte[] fileName, int fileNameLen, byte[] content, Integer contentLen);

    int writeDeviceFile(Long handle, String appId, Long pin);

    int signDeviceFile(Long handle, String containerName, int keyType, byte[] wrappedKey, int wrappedKeyLen, byte[] encryptedData, byte[] keyData, Integer keyDataLen);

    int listDeviceFiles(Long handle, String[] names);

    int setDeviceMode(Long handle, Integer type, int[] value);

    /**
     * The macResult array is filled in place. The macLen box cannot report the written length.
     */
    int calculateMac(byte[] plainText, int dataLen, byte[] macUserKey, int type, byte[] macResult, int[] macLen);

    int xorData(byte[] inData, int dataLen, byte[] xorData, int padLen, byte[] tag, int algoLen);

    int verifyMac(byte[] plainText, int dataLen, byte[] macUserKey, int type, byte[] macResult, int[] macLen);

    int encryptDeviceBlock(Long handle, String appId, byte[] inData, int inlen, byte[] outData, int[] outlen);

    int decryptDeviceBlock(Long handle, String appId, byte[] inData, int inlen, byte[] outData, int outlen, int type);

    /**
     * Results can only reach the caller through the pMac or pRandom arrays, or through the int
     * return value.
     */
    int generateRandom(int iRandomLen, byte[] pMac, int mac2LenI, byte[] pRandom, int pRandomLen, Long pLenLong);


    // Key-device spellings used by the callers, each served by the method that runs the same
    // key-device operation.

    /** Closes a handle. */
    default int closeHandle(Long handle) {
        return logoutDevice(handle);
    }

    /** Opens a container of the app; the handle names it from now on. */
    default int openContainer(Long appHandle, String containerName, Long containerHandle) {
        return closeDevice(appHandle, containerName, containerHandle);
    }

    /** Creates a container in the app; the handle names it from now on. */
    default int createContainer(Long appHandle, String containerName, Long containerHandle) {
        return writeDeviceFile(appHandle, containerName, containerHandle);
    }

    default int newContainer(Long appHandle, String containerName, Long containerHandle) {
        return writeDeviceFile(appHandle, containerName, containerHandle);
    }

    default int genKeyPair(Long appHandle, String containerName, Long containerHandle) {
        return writeDeviceFile(appHandle, containerName, containerHandle);
    }

    default int deleteContainer(Long appHandle, String containerName) {
        return deleteDeviceKey(appHandle, containerName);
    }

    default int digestInit(int algId, byte[] pubKey, int pubKeyLen, byte[] userId, int userIdLen, Long hashHandle) {
        return generateRandom(algId, pubKey, pubKeyLen, userId, userIdLen, hashHandle);
    }

    default int digest(Long hashHandle, byte[] data, int dataLen, byte[] hash, Integer hashLen) {
        return exportDeviceCert(hashHandle, data, dataLen, hash, hashLen);
    }

    /** Exports the sign (true) or encryption (false) cert of a container. */
    default int exportCert(Long containerHandle, boolean signFlag, byte[] cert, Integer certLen) {
        return unlockDevice(containerHandle, signFlag, cert, certLen);
    }

    default int verifyContainerPin(Long containerHandle, boolean signFlag, byte[] cert, Integer certLen) {
        return unlockDevice(containerHandle, signFlag, cert, certLen);
    }

    /** Generates the container's SM2 sign key pair; the public key blob comes back. */
    default int genSm2KeyPair(Long containerHandle, String pin, byte[] pubKeyBlob, Integer pubKeyBlobLen) {
        return queryDeviceStatus(containerHandle, pin, pubKeyBlob, pubKeyBlobLen);
    }

    default int exportSm2Key(Long containerHandle, String pin, byte[] pubKeyBlob, Integer pubKeyBlobLen) {
        return queryDeviceStatus(containerHandle, pin, pubKeyBlob, pubKeyBlobLen);
    }

    /** Generates the container's RSA sign key pair; the public key blob comes back. */
    default int genRsaKeyPair(Long containerHandle, String pin, int bits, byte[] pubKeyBlob, Integer pubKeyBlobLen) {
        return generateDeviceKey(containerHandle, pin, bits, pubKeyBlob, pubKeyBlobLen);
    }

    default int generateRsaKey(Long containerHandle, String pin, int bits, byte[] pubKeyBlob, Integer pubKeyBlobLen) {
        return generateDeviceKey(containerHandle, pin, bits, pubKeyBlob, pubKeyBlobLen);
    }

    /** Generates the device half of a threshold SM2 key pair. */
    default int generateKeyPairEcc(Long containerHandle, String pin, byte[] p1, int p1Len, byte[] pubKey, Integer pubKeyLen) {
        return verifyDeviceSignature(containerHandle, pin, p1, p1Len, pubKey, pubKeyLen);
    }

    /** Exports a session key wrapped for the given public key. */
    default int exportSymmKey(Long containerHandle, String pin, int algId, byte[] pubKey, int pubKeyLen, byte[] data,
                              byte[] out, Integer outLen) {
        return signDeviceFile(containerHandle, pin, algId, pubKey, pubKeyLen, data, out, outLen);
    }

    /** Imports an enveloped encryption key pair. */
    default int importEncKey(Long containerHandle, String pin, byte[] envelope, int envelopeLen) {
        return setDeviceAttribute(containerHandle, pin, envelope, envelopeLen);
    }

    /** Imports an encryption key pair wrapped under a session key of the given algorithm. */
    default int importEncKeyPair(Long containerHandle, String pin, byte[] wrappedKey, int wrappedKeyLen, byte[] encKey,
                                 int encKeyLen, int symAlgId) {
        return decryptDeviceBlock(containerHandle, pin, wrappedKey, wrappedKeyLen, encKey, encKeyLen, symAlgId);
    }
}
