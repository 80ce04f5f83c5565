/*
 * Turns Bluetooth system broadcasts into PeripheralBean values for the caller, or null when an
 * event needs no report. handle switches on the intent action. Adapter state changes produce a
 * bean with empty id and name, and only when the adapter is off or turning off. ACL connect and
 * disconnect events read the device from the intent and describe it. describeDevice maps the
 * device's Bluetooth class to a display label and is public and static, so it works without an
 * instance. The class holds no state, so one instance can serve any number of intents.
 */
package app.receiver.peripheral;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.quaralia.app.receiver.peripheral.PeripheralBean;

import app.core.util.LogUtils;

/**
 * Every bean built here passes 0 as its first argument, whereas the headset, USB and SD-card
 * handlers pass 1, 2 and 3.
 */
public class BluetoothPeripheral implements PeripheralHandler {
    @Override
    public PeripheralBean handle(Context context, Intent intent) {
        // Stays null for a null action and for any action other than the three handled below. It
        // also stays null for adapter states ON and TURNING_ON, which are only logged.
        PeripheralBean bean = null;
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:  //打开或关闭状态发生变化
                    // A missing EXTRA_STATE yields 0, which matches none of the four STATE_
                    // constants, so nothing is logged and bean stays null.
                    int blueToothStatus = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueToothStatus) {
                        case BluetoothAdapter.STATE_ON:
                            LogUtils.infoMessage("蓝牙已经打开");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtils.infoMessage("蓝牙正在打开");
                            break;
                        // OFF and TURNING_OFF report the same bean, so a shutdown that passes
                        // through both states yields two identical reports with empty id and name.
                        case BluetoothAdapter.STATE_OFF:
                            LogUtils.infoMessage("蓝牙已经关闭");
                            bean = new PeripheralBean(0, "", "", false);
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtils.infoMessage("蓝牙正在关闭");
                            bean = new PeripheralBean(0, "", "", false);
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:  //已连接
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String typeText = describeDevice(bluetoothDevice);
                    // The hardware address becomes the bean's id, so connect and disconnect
                    // reports for one device carry the same id.
                    String deviceId = bluetoothDevice.getAddress();
                    // Example: a smartphone-class device named Phone1 gives 蓝牙设备：智能手机(Phone1), and
                    // a device whose getName returns null shows as (null) through string
                    // concatenation.
                    String deviceName = "蓝牙设备：" + typeText + "(" + bluetoothDevice.getName() + ")";
                    // The last argument is true here and false in the disconnect branch, which
                    // otherwise builds the same id and name.
                    bean = new PeripheralBean(0, deviceId, deviceName, true);
                    LogUtils.infoMessage("蓝牙设备已连接" + typeText);
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: //已断开连接
                    BluetoothDevice disDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String _typeText = describeDevice(disDevice);
                    String _deviceId = disDevice.getAddress();
                    String _deviceName = "蓝牙设备：" + _typeText + "(" + disDevice.getName() + ")";
                    bean = new PeripheralBean(0, _deviceId, _deviceName, false);
                    LogUtils.infoMessage("蓝牙设备已连接" + _typeText);
                    break;
            }
        }
        // Callers must handle null, which means the intent produced no report.
        return bean;
    }

    /**
     * 判断蓝牙设备种类
     */
    public static String describeDevice(BluetoothDevice device) {
        // Label shared by the video gaming toy and TOY_GAME cases below; it is not the fallback,
        // which is the literal returned at the end.
        String typeText = "游戏";
        // A null device, or a device with no BluetoothClass, skips the switch and gets the
        // fallback label.
        if (device != null) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            if (bluetoothClass != null) {
                // getDeviceClass combines major and minor class bits, so each case matches one
                // exact major/minor pair, and pairs not listed here reach default.
                int type = bluetoothClass.getDeviceClass();
                switch (type) {
                    case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
                        return "未知的电脑设备";
                    case BluetoothClass.Device.COMPUTER_DESKTOP:
                        return "电脑桌面";
                    case BluetoothClass.Device.COMPUTER_SERVER:
                        return "电脑服务";
                    case BluetoothClass.Device.COMPUTER_LAPTOP:
                        return "便携式电脑";
                    case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
                        return "手提电脑或Pad";
                    case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
                        return "微型电脑";
                    case BluetoothClass.Device.COMPUTER_WEARABLE:
                        return "可穿戴的电脑";
                    case BluetoothClass.Device.PHONE_UNCATEGORIZED:
                        return "未知手机";
                    case BluetoothClass.Device.PHONE_CELLULAR:
                        return "手机";
                    case BluetoothClass.Device.PHONE_CORDLESS:
                        return "无线设备";
                    case BluetoothClass.Device.PHONE_SMART:
                        return "智能手机";
                    case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
                        return "手机调节器";
                    case BluetoothClass.Device.PHONE_ISDN:
                        return "手机服务数据网";
                    case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
                        return "未知的";
                    case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
                        return "可穿戴耳机";
                    case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
                        return "蓝牙耳机";
                    case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
                        return "麦克风";
                    case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
                        return "扬声器";
                    case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
                        return "头戴式受话器";
                    case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
                        return "便携式音频设备";
                    case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
                        return "车载设备";
                    case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
                        return "BOX";
                    case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
                        return "高保真音频设备";
                    // Fall-through: VCR and CAMCORDER share one label.
                    case BluetoothClass.Device.AUDIO_VIDEO_VCR:
                    case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
                        return "录像机";
                    case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
                        return "照相机录像机";
                    // Fall-through: a video monitor and a toy controller share one label, though
                    // they belong to different major classes.
                    case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
                    case BluetoothClass.Device.TOY_CONTROLLER:
                        return "可穿戴设备";
                    case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
                        return "显示器和扬声器";
                    case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
                        return "conferencing";
                    // Gaming toys from the audio/video class and game toys from the toy class both
                    // return the typeText label.
                    case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
                    case BluetoothClass.Device.TOY_GAME:
                        return typeText;
                    case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
                        return "未知的可穿戴设备";
                    case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
                        return "手腕监听设备";
                    case BluetoothClass.Device.WEARABLE_PAGER:
                        return "客串点寻呼机";
                    case BluetoothClass.Device.WEARABLE_JACKET:
                        return "可穿戴上衣";
                    case BluetoothClass.Device.WEARABLE_HELMET:
                        return "可穿戴头盔";
                    case BluetoothClass.Device.WEARABLE_GLASSES:
                        return "可穿戴眼睛";
                    case BluetoothClass.Device.TOY_UNCATEGORIZED:
                        return "玩具未知设备";
                    case BluetoothClass.Device.TOY_ROBOT:
                        return "玩具遥控器";
                    case BluetoothClass.Device.TOY_VEHICLE:
                        return "vehicle";
                    case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
                        return "玩具doll_action_figure";
                    case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
                        return "未知健康状态设备";
                    case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
                        return "健康状态-血压";
                    case BluetoothClass.Device.HEALTH_THERMOMETER:
                        return "健康状态体温计";
                    case BluetoothClass.Device.HEALTH_WEIGHING:
                        return "健康状态体重";
                    case BluetoothClass.Device.HEALTH_GLUCOSE:
                        return "健康状态葡萄糖";
                    case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
                        return "健康状态脉搏血氧计";
                    case BluetoothClass.Device.HEALTH_PULSE_RATE:
                        return "健康状态脉搏速来";
                    case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
                        return "健康状态数据";
                    // Unlisted classes leave the switch and reach the fallback below rather than
                    // returning here.
                    default:
                        break;
                }

            }
        }
        // Single fallback for a null device, a null class and an unmatched class, so the method
        // never returns null.
        return "未知蓝牙设备";
    }
}
