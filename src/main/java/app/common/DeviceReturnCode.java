package app.common;

/**
 * Return codes of the key device (SKF) calls made through DeviceService.
 */
public enum DeviceReturnCode {
    SAR_OK(0x00000000),
    SAR_PIN_INCORRECT(0x0A000024),
    SAR_PIN_LOCKED(0x0A000025),
    SAR_PIN_INVALID(0x0A000026);

    private final int code;

    DeviceReturnCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public int getValue() {
        return code;
    }
}
