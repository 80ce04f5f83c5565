/*
 * Answers the DeviceService calls with fixed results and no device access. Every method returns 0,
 * and all but three leave the arrays they are given unchanged. exportDeviceCert fills signedCert
 * with a counting byte pattern, listDeviceFiles writes one name and listDevices writes two. The
 * constructor fetches the local store from the default ServiceProviderImpl. No method reads any
 * field, so calls need no particular order and share no state.
 */
package app.cert.impl;

import app.sdk.service.DeviceService;
import app.sdk.api.ServiceProvider;
import app.sdk.impl.ServiceProviderImpl;
import app.util.CertBackend;

public class StubPinBackend implements DeviceService {

    /**
     * Set by the constructor from the default provider's local store. Because it is public,
     * callers can replace it afterwards.
     */
    public CertBackend backend;
    public long primaryKey = 124578963;
    public long secondaryKey = 963258147;

    public StubPinBackend() {
        ServiceProvider serviceProvider= ServiceProviderImpl.getDefaultInstance();
        // A new object's field starts as null, so this test passes on every construction and the
        // store is always fetched.
        if(backend ==null){
            backend =serviceProvider.getLocalStore();
        }
    }

    /**
     * Opens no connection. The address, port and param are ignored, so any input, including null,
     * gives 0.
     */
    @Override
    public int connectDevice(String ipAddress, String port, String param) {
        return 0;
    }

    @Override
    public int initDevice(String devName) {
        return 0;
    }

    @Override
    public int openDevice(String devName, Long hDevHandle) {
        return 0;
    }

    /**
     * A boxed Integer cannot be changed by the callee, so pRspDevInfo carries nothing back; the
     * caller gets only the 0.
     */
    @Override
    public int getDeviceInfo(Long hDevHandle, Integer pRspDevInfo) {
        return 0;
    }

    /**
     * Stores no PIN, so a later checkDevicePin or verifyDevicePin still returns 0 for any PIN.
     */
    @Override
    public int setDevicePin(Long hDevHandle, String userName, String oldPin, Integer pdwPinRetryCount) {
        return 0;
    }

    /**
     * Returns 0 for any pbPin, whether ifAdmin is true or false. pdwPinRetryCount stays as passed.
     */
    @Override
    public int unlockDevice(Long hDevHandle, boolean ifAdmin, byte[] pbPin, Integer pdwPinRetryCount) {
        String verifyData = "certifation_data";
        int length = verifyData.getBytes().length;
        return 0;
    }

    @Override
    public int closeDevice(Long hDevHandle, String devName, Long hApp) {
        return 0;
    }


    @Override
    public int logoutDevice(Long hDevHandle) {
        return 0;
    }

    /**
     * The result is 0 for any pbDevData and pbSign, including empty or null arrays, because
     * neither is examined.
     */
    @Override
    public int verifyDeviceSignature(Long hDevHandle, String className, byte[] pbDevData, Integer pdwCertType, byte[] pbSign, Integer pdwSignLen) {
        String persomCert = "threshold_enveloped_key_blob";
        int length = persomCert.getBytes().length;
        return 0;
    }

    /**
     * encData is not written, so the caller's buffer keeps whatever it held before the call.
     */
    @Override
    public int signWithDevice(Long hDevHandle, boolean ifNeed2Count, byte[] encData, Integer pdwEncryptedDatenlen) {
        String thresholdCert = "rsa_public_key_data";
        int length = thresholdCert.getBytes().length;
        return 0;
    }

    @Override
    public int verifyDevicePin(Long hDevHandle, boolean signFlag, byte[] pbBlob, Integer pdwBlobLen) {
        String key = "ecc_public_key";
        int length = key.getBytes().length;
        return 0;
    }

    /**
     * baseData is left as passed, whatever encData and cbEncData hold.
     */
    @Override
    public int decryptWithDevice(Long hDevHandle, String containerName, byte[] encData, int cbEncData, byte[] baseData, Integer pdwBaseDatalen) {
        return 0;
    }

    /**
     * pbRspData is not filled, and pdwRspDatalen, a boxed Integer, cannot report a length back.
     */
    @Override
    public int packDeviceData(Long hDevHandle, String containerName, byte[] encData, int encDatalen, byte[] baseData, int baseDatalen, byte[] pbRspData, Integer pdwRspDatalen) {
        String signCert = "你好";
        int length = signCert.getBytes().length;
        return 0;
    }

    @Override
    public void finalize() {}

    /**
     * pdwRspDatalen is an int[] the method could write into, but each element stays as the caller
     * set it.
     */
    @Override
    public int renameDevice(Long hDevHandle, String oldName, int[] pdwRspDatalen) {
        return 0;
    }

    @Override
    public int deleteDeviceKey(Long hDevHandle, String containerName) {
        return 0;
    }

    /**
     * calculateMac has the same parameter list, and neither method writes into mac. This method
     * returns 0 whatever mac holds.
     */
    @Override
    public int verifyMac(byte[] random, int randomlen, byte[] encData, int encDatalen, byte[] mac, int[] pdwRspDatalen) {
        String signData = "encrypt_data";
        int length = signData.getBytes().length;
        return 0;
    }

    @Override
    public int importDeviceCert(String containerName, String cert, int certlen, int certflag, Long certHandle) {
        return 0;
    }

    @Override
    public int setDeviceMode(Long hDevHandle, Integer mode, int[] pdwMode) {
        return 0;
    }

    /**
     * dataOut is left unchanged for every hashType.
     */
    @Override
    public int hashData(byte[] dataIn, int dataInlen, byte[] dataOut, int dataOutlen, byte[] vi, int hashType) {
        return 0;
    }

    @Override
    public int getDeviceAttribute(Long hDevHandle, String className, byte[] pbDevData, int lDevDatalen, byte[] pbSign, Integer pdwSignLen) {
        String userName = "rsa_signature_data";
        int length = userName.getBytes().length;
        return 0;
    }

    /**
     * Returns 0 for any pbPin and any pdwPinlen, even a length that does not match the array.
     */
    @Override
    public int checkDevicePin(Long hDevHandle, boolean ifAdmin, byte[] pbPin, int pdwPinlen) {
        return 0;
    }


    @Override
    public int signDeviceFile(Long hDevHandle, String containerName, int md5Algorithem, byte[] wlanUserName, int wlanUserNamelen, byte[] wlanPwd, byte[] pbPin, Integer pdwLen) {
        return 0;
    }

    @Override
    public int calculateMac(byte[] random, int randomlen, byte[] encData, int encDatalen, byte[] mac, int[] pdwRspDatalen) {
        String signData = "encrypt_data";
        int length = signData.getBytes().length;
        return 0;
    }

    @Override
    public int encryptDeviceBlock(Long hDevHandle, String className, byte[] pbIn, int lInlen, byte[] pbOut, int[] pdwOutren) {
        String signCert = "你好";
        int length = signCert.getBytes().length;
        return 0;
    }

    /**
     * Neither pbSign nor cbSignlen is written, so both keep their prior contents.
     */
    @Override
    public int signDeviceHash(Long hDevHandle, String className, byte[] pbDataDigest, int cbDataDigest, byte[] pbData, int cbData, byte[] pbSign, int cbSign, byte[] cbSignlen, Integer pdwSignlen) {
        String signData = "signature_part_data";
        int length = signData.getBytes().length;
        return 0;
    }

    @Override
    public int encryptWithDevice(Long hDevHandle, String containerName, byte[] baseData, int cbbaseDataLen, byte[] pbEncData, Integer pcbEncDat) {
        String signCert = "你好";
        int length = signCert.getBytes().length;
        return 0;
    }

    @Override
    public int exportDeviceCert(Long hDevHandle, byte[] ppbCert, int cbCert, byte[] signedCert, Integer signedCertlen) {
        // Sets signedCert[i] to (byte) i for each index. The bytes count 0 to 127, then the cast
        // wraps: index 128 gives -128, index 255 gives -1, and index 256 starts again at 0. A null
        // signedCert throws NullPointerException at the loop bound.
        for (int i = 0; i < signedCert.length; i++) {
            signedCert[i] = (byte) i;
        }

        int signLen = signedCert.length;
        return 0;
    }

    @Override
    public int resetDevice(Long hDevHandle, String className, byte[] pbDevData, int lDevDatalen, byte[] pbSign, Integer pdwSignLen) {
        String signCert = "你好";
        int length = signCert.getBytes().length;
        return 0;
    }

    @Override
    public int readDeviceFile(Long hDevHandle, String containerName, byte[] name, int flag, byte[] pbfile, Integer pdwEncDatalen) {
        String signData = "signature_data_p1";
        int length = signData.getBytes().length;
        return 0;
    }

    @Override
    public int decryptDeviceBlock(Long hDevHandle, String className, byte[] pbIn, int lInlen, byte[] pbOut, int dwRSABlockLen, int flg) {
        return 0;
    }

    @Override
    public int setDeviceAttribute(Long hDevHandle, String className, byte[] pbDevData, int lDevDatalen) {
        return 0;
    }

    @Override
    public int queryDeviceStatus(Long hDevHandle, String className, byte[] pbDevData, Integer pdwSignLen) {
        String key = "ecc_public_key_blob";
        int length = key.getBytes().length;
        return 0;
    }

    @Override
    public int clearDevice(Long hDevHandle, String className, byte[] pbDevData, int lDevDatalen, byte[] pbSign, Integer pdwSignLen) {
        String signData = "signature_part_data";
        int length = signData.getBytes().length;
        return 0;
    }

    @Override
    public int xorData(byte[] random, int randlen, byte[] dataIn, int datainLen, byte[] dataOut, int datOutlen) {
        return 0;
    }

    @Override
    public int writeDeviceFile(Long hDevHandle, String containerName, Long certHandle) {
        return 0;
    }

    /**
     * outKeyID is not written, and OlKeyHandle, a boxed Integer, cannot return a handle.
     */
    @Override
    public int generateDeviceKey(Long hDevHandle, String containerName, int flag, byte[] outKeyID, Integer OlKeyHandle) {
        String signData = "rsa_public_key_blob";
        int length = signData.getBytes().length;
        return 0;
    }

    /**
     * random is not filled, so after the call it holds exactly what the caller put there.
     */
    @Override
    public int generateRandom(int len, byte[] name, int size, byte[] random, int randlen, Long hDevHandle) {
        return 0;
    }


    @Override
    public int exchangeDeviceKey(Long hDevHandle, String keyName, byte[] pCArray, int ulcArrayLen, byte[] keyCode, int ulKeyCodeLen, byte[] pCtArray, Integer pCtArrayCount) {
        return 0;
    }

    @Override
    public int listDeviceFiles(Long hDevHandle, String[] filetype) {
        // filetype needs at least one element: an empty array throws
        // ArrayIndexOutOfBoundsException and null throws NullPointerException. Elements after
        // index 0 keep their values, and hDevHandle is ignored.
        filetype[0] = "container1";
        return 0;
    }


    @Override
    public int listDevices(String[] filetype) {
        // filetype needs at least two elements. A one-element array throws
        // ArrayIndexOutOfBoundsException, but only after filetype[0] has already been set to app1.
        filetype[0] = "app1";
        filetype[1] = "app2";
        return 0;
    }

}
