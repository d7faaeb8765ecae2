package pirate.yukasmarthome.model.constants;

/**
 * Only compile-time constants; Java copies such values into the classes that use them, so changing
 * one needs those classes recompiled too.
 */
public final class Constant {
	/**
	 * Name of the preference store; values saved under an old name are not found after a rename.
	 */
	public static final String SHARED_PREFERENCE = "yuka_smart_home";
	
	/** Shared preferences username */
	public static final String SHARED_PREFERENCE_USERNAME = "username";
	/** Shared preferences password */
	public static final String SHARED_PREFERENCE_PWD = "pwd";
	
	/** Login success */
	public static final int LOGIN_SUCCEED = 0;
	/** Network inavailable */
	public static final int LOGIN_NETWORK_ERROR = -4;
	/** Unknown errors */
	public static final int LOGIN_OTHER_ERROR = -1;
	/** Loggin timeout */
	public static final int LOGIN_TIMEOUT = -3;
	/** Wrong username or password */
	public static final int LOGIN_WRONG_USERNAME_PWD = -2;
	/** Not connected via Wi-Fi */
	public static final int LOGIN_NOT_WIFI = -5;
	/** No gateway found */
	public static final int LOGIN_NO_GATE_FOUND = -6;

	/**
	 * Negative ids for the "other" group, floor and room. Floor and room share -1, so compare each
	 * only against ids of its own kind.
	 */
	public static final int OTHER_ROOM_GROUP_ID = -199;
	public static final int OTHER_FLOOR_ID = -1;
	public static final int OTHER_ROOM_ID = -1;

	/**
	 * Scene types run from 0 to 12 without gaps, and each name ends in its own value, so
	 * renumbering one means renaming it too.
	 */
	public static final int SCENE_TYPE_OTHER0 = 0;
	public static final int SCENE_TYPE_ALLON1 = 1;
	public static final int SCENE_TYPE_ALLOFF2 = 2;
	public static final int SCENE_TYPE_BACKHOME3 = 3;
	public static final int SCENE_TYPE_LEAVEHOME4 = 4;
	public static final int SCENE_TYPE_ENTERTAINMENT5 = 5;
	public static final int SCENE_TYPE_REST6 = 6;
	public static final int SCENE_TYPE_DINNER7 = 7;
	public static final int SCENE_TYPE_GUEST8 = 8;
	public static final int SCENE_TYPE_BATH9 = 9;
	public static final int SCENE_TYPE_ROMAN10 = 10;
	public static final int SCENE_TYPE_PARTY11 = 11;
	public static final int SCENE_TYPE_SPORT12 = 12;

	/**
	 * Generic keys numbered 1 to 4; their strings differ from every named key below, so values
	 * stored under them stay apart.
	 */
	public static final String EXTRA_DATA1 = "data1";
	public static final String EXTRA_DATA2 = "data2";
	public static final String EXTRA_DATA3 = "data3";
	public static final String EXTRA_DATA4 = "data4";

	/**
	 * STOP is a third state beside off and on, so code that treats state as a yes or no misses it.
	 */
	public static final byte DEVICE_STATE_OFF = 0;
	public static final byte DEVICE_STATE_ON = 1;
	public static final byte DEVICE_STATE_STOP = 2;

	/**
	 * Each key string must stay distinct from the others, or two values sharing a key would
	 * overwrite each other.
	 */
	public static final String EXTRA_DEVICE_UID = "uId";
	public static final String EXTRA_DEVICE_INFO = "deviceInfo";
	public static final String EXTRA_DEVICE_TASK = "deviceTask";
	public static final String EXTRA_SCENE_INFO = "sceneInfo";
	public static final String EXTRA_SCENE_ID = "sceneId";
	public static final String EXTRA_SCENE_ICON_RES_ID = "sceneIconResId";
	public static final String EXTRA_SCENE_DATA = "sceneData";
	public static final String EXTRA_IR_DEVICE_TYPE = "irDeviceType";
	public static final String EXTRA_IR_DEVICE_ID = "irDeviceId";
	public static final String EXTRA_CAMERA = "camera";
	public static final String EXTRA_WORK_MODE = "workMode";
	
	public static final int DEVICE_TYPE_IPC = 7;
	public static final int DEVICE_TYPE_NPC = 2;
	/**
	 * Camera password flag: 0 means no password set yet, 1 means one is set.
	 */
	public static final int CAMERA_UNSET_PASSWORD = 0;
	public static final int CAMERA_ALREADY_SET_PASSWORD = 1;
	
	/**
	 * Milliseconds: 20 * 1000 = 20000 ms, or 20 seconds. Declared long to match millisecond time
	 * values.
	 */
	public static final long DEVICE_HEART_BEAT_INTERVAL = 20 * 1000;
	
	/**
	 * The error code is -1, outside the valid types 1 and 2.
	 */
	public static final int NET_TYPE_WIFI = 1;
	public static final int NET_TYPE_GPRS = 2;
	public static final int NET_TYPE_ERROR = -1;
	
	public static final String COMMON_DEVICES_GROUP_NAME = "commonDevice";
	
	/** 红外学习第一段码长度 */
	public static final int IR_STUDY_FIRST_DATA_LENGTH = 64;
	/** 红外学习第二段码长度 */
	public static final int IR_STUDY_SECOND_DATA_LENGTH = 48;
	/** 红外学习码的长度 */
	public static final int IR_STUDY_WHOLE_DATA_LENGTH = IR_STUDY_FIRST_DATA_LENGTH + IR_STUDY_SECOND_DATA_LENGTH;
	
	/* device id 标准设备 */
	
	/** Ordinary switch　 */
	public static final short DEVICE_ID_ORDINARY_SWITCH = 0;// 普通开关
	/** Relay switch */
	public static final short DEVICE_ID_RELAY_SWITCH = 2;// 继电器
	/** Socket　 */
	public static final short DEVICE_ID_SOCKET = 9;// 插座
	/** Door lock */
	public static final short DEVICE_ID_DOOR_LOCK = 10;// 门锁
	/** Door magnet　 */
	public static final short DEVICE_ID_DOOR_MAGNET = 0x60;// 门磁
	/** Temperature and humidity sensor */
	public static final short DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR = 0x0301;// 温湿度传感器
	/** Temperature and humidity sensor 2 */
	public static final short DEVICE_ID_TEMPERATURE_HUMIDITY_SENSOR2 = 0x0302;// 温湿度传感器
	/** P.M sensor */
	public static final short DEVICE_ID_PM = 0x0309;// PM2.5
	/** Smoke sensor */
	public static final short DEVICE_ID_SMOKE_SENSOR = 0x0310;// 烟雾传感器
	/** Gas detector */
	public static final short DEVICE_ID_GAS_DETECTOR = 0x0308;// 可燃气体检测器
	/**　 Light sensor*/
	public static final short DEVICE_ID_LIGHT_SENSOR = 0x0106;// 光照传感器
	/** Dimmer light */
	public static final short DEVICE_ID_DIMMER_LIGHT = 0x0101; //可调光物理灯
	/** Color lamp */
	public static final short DEVICE_ID_COLOR_LIGHT = 0x0105;// 彩灯
	/** RGB light */
	public static final short DEVICE_ID_RGB_LIGHT = 0x0102;// 彩灯
	/** Color temperature 　 */
	public static final short DEVICE_ID_COLOR_TEMPERATURE = 0x0220;// 色温灯
	/** Philips light　 */
	public static final short DEVICE_ID_PHILIPS_LIGHT = 0x0210; //飞利浦灯
	/** Curtain　 */
	public static final short DEVICE_ID_CURTAIN = 0x0202;// 窗帘
	/** LED　 */
	public static final short DEVICE_ID_LED = 0x0340;  //灯带
	/** Infrared relay */
	public static final short DEVICE_ID_INFRARED_RELAY = 0x0161;// 红外转发器
	/** Infrared pass through */
	public static final short DEVICE_ID_INFRARED_PASS_THROUGH = 0x0162;// 红外通道
	/** Other */
	public static final short DEVICE_ID_OTHER = 0x0402;// 其他设备
	
	/* }标准设备*/
	
	/* zone type */

	/** CIE device */
	public static final short ZONE_TYPE_CIE = 0x0000;
	/** Controller */
	public static final short ZONE_TYPE_CONTROLLER = 0x010F;
	/** Alarmer */
	public static final short ZONE_TYPE_ALARMER = 0x0225;
	/** Door magnet sensor */
	public static final short ZONE_TYPE_DOOR_MAGNET_SENSOR = 0x0015;
	/** Security sensor */
	public static final short ZONE_TYPE_SECURITY_SENSOR = 0x0115;
	/** Shake sensor */
	public static final short ZONE_TYPE_SHAKE_SENSOR = 0x002d;
	/** Moving sensor */
	public static final short ZONE_TYPE_HUMAN_SENSOR = 0x000d;
	/** Emergency button */
	public static final short ZONE_TYPE_EMERGENCY_BUTTON = 0x002C;
	/** Water sensor */
	public static final short ZONE_TYPE_WATER_SENSOR = 0x002A;
	/** Gas sensor */
	public static final short ZONE_TYPE_GAS_SENSOR = 0x002B;
	/** Smoke sensor */
	public static final short ZONE_TYPE_SMOKE_SENSOR2 = (short) 0x8000;
	/** Smoke sensor */
	public static final short ZONE_TYPE_SMOKE_SENSOR = 0x0028;
	/** Keyboard */
	public static final short ZONE_TYPE_KEYBOARD = 0x021D;
	/* }zone type */
}
