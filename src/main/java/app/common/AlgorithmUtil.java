package app.common;

/**
 * Maps the algorithm names the pages and the CA use ("RSA", "SM2_1", "THRESHOLD", "SM3withSM2",
 * "SM4", ...) to the key family names and the numeric algorithm ids of the key device.
 * Several callers spell the same mapping differently; each spelling below is one mapping.
 */
public class AlgorithmUtil {

    /** Key algorithm ids of the key device. */
    public static final int ALG_RSA = 0x00010000;
    public static final int ALG_SM2 = 0x00020100;
    public static final int ALG_THRESHOLD = 0x00030100;

    /** Hash algorithm ids. */
    public static final int HASH_SM3 = 0x00000001;
    public static final int HASH_SHA1 = 0x00000002;
    public static final int HASH_SHA256 = 0x00000004;

    /** Symmetric algorithm ids (SM1 is served by SM4). */
    public static final int SYM_SM1 = 0x00000101;
    public static final int SYM_SM4 = 0x00000401;
    public static final int SYM_AES = 0x00002001;
    public static final int SYM_3DES = 0x00003001;
    public static final int SYM_DES = 0x00004001;

    /**
     * Key family of a key algorithm name: "RSA", "SM2" or "THRESHOLD"; null for anything else.
     */
    public static String getKeyAlgorithm(String algorithm) {
        if (algorithm == null) {
            return null;
        }
        String name = algorithm.trim().toUpperCase();
        if (name.startsWith("RSA")) {
            return "RSA";
        }
        if (name.startsWith("SM2")) {
            return "SM2";
        }
        if (name.startsWith("THRESHOLD")) {
            return "THRESHOLD";
        }
        return null;
    }

    public static String getAlgorithmName(String algorithm) {
        return getKeyAlgorithm(algorithm);
    }

    public static String getAlgorithmType(String algorithm) {
        return getKeyAlgorithm(algorithm);
    }

    public static String resolveAlgorithm(String algorithm) {
        return getKeyAlgorithm(algorithm);
    }

    public static String toAlgorithmName(String algorithm) {
        return getKeyAlgorithm(algorithm);
    }

    public static String toAlgName(String algorithm) {
        return getKeyAlgorithm(algorithm);
    }

    /**
     * "THRESHOLD" for a threshold key, otherwise the key family.
     */
    public static String getPolicyType(String algorithm) {
        String name = getKeyAlgorithm(algorithm);
        return name == null ? "" : name;
    }

    /**
     * Key device id of a key algorithm name; 0 when unknown.
     */
    public static int getAlgorithmId(String algorithm) {
        String name = getKeyAlgorithm(algorithm);
        if ("RSA".equals(name)) {
            return ALG_RSA;
        }
        if ("SM2".equals(name)) {
            return ALG_SM2;
        }
        if ("THRESHOLD".equals(name)) {
            return ALG_THRESHOLD;
        }
        return 0;
    }

    public static int getAlgorithm(String algorithm) {
        return getAlgorithmId(algorithm);
    }

    public static int getAlgId(String algorithm) {
        return getAlgorithmId(algorithm);
    }

    public static int toAlgorithmId(String algorithm) {
        return getAlgorithmId(algorithm);
    }

    public static int toAlgorithmType(String algorithm) {
        return getAlgorithmId(algorithm);
    }

    /**
     * Key family of a signature algorithm name such as "SM3withSM2" or "SHA256withRSA".
     */
    public static String getSignAlgorithm(String signAlg) {
        if (signAlg == null) {
            return null;
        }
        String name = signAlg.trim().toUpperCase();
        int with = name.indexOf("WITH");
        if (with >= 0) {
            name = name.substring(with + 4);
        }
        return getKeyAlgorithm(name);
    }

    public static String getHashName(String signAlg) {
        return getSignAlgorithm(signAlg);
    }

    /**
     * Hash id of a signature algorithm name: the part before "with", or SM3 for SM2 keys and
     * SHA-1 for RSA keys when no hash is named.
     */
    public static int toHashAlgorithmId(String signAlg) {
        if (signAlg == null) {
            return 0;
        }
        String name = signAlg.trim().toUpperCase();
        int with = name.indexOf("WITH");
        String hash = with >= 0 ? name.substring(0, with) : "";
        if (hash.startsWith("SM3")) {
            return HASH_SM3;
        }
        if (hash.startsWith("SHA256") || hash.startsWith("SHA-256")) {
            return HASH_SHA256;
        }
        if (hash.startsWith("SHA1") || hash.startsWith("SHA-1")) {
            return HASH_SHA1;
        }
        String key = getSignAlgorithm(signAlg);
        if ("RSA".equals(key)) {
            return HASH_SHA1;
        }
        if ("SM2".equals(key) || "THRESHOLD".equals(key)) {
            return HASH_SM3;
        }
        return 0;
    }

    /**
     * Family of a symmetric algorithm name: "SM4" (also for SM1), "AES", "3DES" or "DES".
     */
    public static String getSymAlgorithm(String symAlg) {
        if (symAlg == null) {
            return null;
        }
        String name = symAlg.trim().toUpperCase();
        if (name.startsWith("SM4") || name.startsWith("SM1")) {
            return "SM4";
        }
        if (name.startsWith("AES")) {
            return "AES";
        }
        if (name.startsWith("3DES") || name.startsWith("DESEDE") || name.startsWith("TRIPLEDES")) {
            return "3DES";
        }
        if (name.startsWith("DES")) {
            return "DES";
        }
        return null;
    }

    /**
     * Key device id of a symmetric algorithm name; 0 when unknown.
     */
    public static int getSymAlgCode(String symAlg) {
        if (symAlg != null && symAlg.trim().toUpperCase().startsWith("SM1")) {
            return SYM_SM1;
        }
        String name = getSymAlgorithm(symAlg);
        if ("SM4".equals(name)) {
            return SYM_SM4;
        }
        if ("AES".equals(name)) {
            return SYM_AES;
        }
        if ("3DES".equals(name)) {
            return SYM_3DES;
        }
        if ("DES".equals(name)) {
            return SYM_DES;
        }
        return 0;
    }

}
