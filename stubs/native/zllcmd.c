/*
 * Stand-in for the vendor's native library zllcmd, the driver of the ZigBee gateway, which
 * com.eltezo.zllctl.Serial loads with System.loadLibrary("zllcmd").
 *
 * Each native method of Serial that the app calls is one function here that forwards to the
 * static method of the same name in the Java stand-in com.eltezo.zllctl.gateway.Zllcmd, with the
 * Serial object first and then the arguments. The gateway itself (its state, its callbacks into
 * Serial) is in Java; natives nobody calls are left out, so calling one throws
 * UnsatisfiedLinkError. Overloaded natives use JNI's long names, so only the overload the app
 * calls is bound.
 *
 * Built with: gcc -shared -fPIC -I$JDK/include -I$JDK/include/linux zllcmd.c -o libzllcmd.so
 */
#include <jni.h>
#include <stdarg.h>

#define STAND_IN "com/eltezo/zllctl/gateway/Zllcmd"

/* JNI type signatures */
#define SERIAL "Lcom/eltezo/zllctl/Serial;"
#define DEVICE "Lcom/eltezo/zllctl/DeviceInfo;"
#define GROUP "Lcom/eltezo/zllctl/GroupInfo;"
#define SCENE "Lcom/eltezo/zllctl/SenceInfo;"
#define TASK "Lcom/eltezo/zllctl/TaskInfo;"
#define ACTION "Lcom/eltezo/zllctl/TaskDeviceAction;"
#define TIMER "Lcom/eltezo/zllctl/TimerInfo;"
#define STRING "Ljava/lang/String;"

/* the signature of a stand-in method: the Serial, then the native's own parameters */
#define SIG(params, ret) "(" SERIAL params ")" ret

/*
 * Finds the stand-in's static method. On failure a Java exception (NoClassDefFoundError,
 * NoSuchMethodError) is pending and is thrown when the native returns.
 */
static jmethodID standIn(JNIEnv *env, jclass *cls, const char *name, const char *sig)
{
    *cls = (*env)->FindClass(env, STAND_IN);
    if (*cls == NULL) {
        return NULL;
    }
    return (*env)->GetStaticMethodID(env, *cls, name, sig);
}

static jint callInt(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jint result = 0;
    jmethodID method = standIn(env, &cls, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        result = (*env)->CallStaticIntMethodV(env, cls, method, args);
        va_end(args);
    }
    if (cls != NULL) {
        (*env)->DeleteLocalRef(env, cls);
    }
    return result;
}

static jobject callObject(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jobject result = NULL;
    jmethodID method = standIn(env, &cls, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        result = (*env)->CallStaticObjectMethodV(env, cls, method, args);
        va_end(args);
    }
    if (cls != NULL) {
        (*env)->DeleteLocalRef(env, cls);
    }
    return result;
}

static void callVoid(JNIEnv *env, const char *name, const char *sig, ...)
{
    jclass cls;
    jmethodID method = standIn(env, &cls, name, sig);
    if (method != NULL) {
        va_list args;
        va_start(args, sig);
        (*env)->CallStaticVoidMethodV(env, cls, method, args);
        va_end(args);
    }
    if (cls != NULL) {
        (*env)->DeleteLocalRef(env, cls);
    }
}

/* ---------------------------------- connect ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_connectLANZll(JNIEnv *env, jobject self)
{ return callInt(env, "connectLANZll", SIG("", "I"), self); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getGatewayIps(JNIEnv *env, jobject self, jint gwNum)
{ return (jobjectArray) callObject(env, "getGatewayIps", SIG("I", "[" STRING), self, gwNum); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getBoxSnids(JNIEnv *env, jobject self, jint gwNum)
{ return (jobjectArray) callObject(env, "getBoxSnids", SIG("I", "[" STRING), self, gwNum); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_connectLANZllByIp(JNIEnv *env, jobject self, jstring ip,
                                                                        jstring snid)
{ return callInt(env, "connectLANZllByIp", SIG(STRING STRING, "I"), self, ip, snid); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_connectRemoteZll(JNIEnv *env, jobject self, jstring user,
                                                                       jstring password)
{ return callInt(env, "connectRemoteZll", SIG(STRING STRING, "I"), self, user, password); }

JNIEXPORT void JNICALL Java_com_eltezo_zllctl_Serial_releaseSource(JNIEnv *env, jobject self)
{ callVoid(env, "releaseSource", SIG("", "V"), self); }

/* ---------------------------------- loading ---------------------------------- */

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getDevices(JNIEnv *env, jobject self)
{ return (jobjectArray) callObject(env, "getDevices", SIG("", "[" DEVICE), self); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getGroups(JNIEnv *env, jobject self)
{ return (jobjectArray) callObject(env, "getGroups", SIG("", "[" GROUP), self); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getGroupMember(JNIEnv *env, jobject self,
                                                                            jshort groupId, jobject dInfo)
{ return (jobjectArray) callObject(env, "getGroupMember", SIG("S" DEVICE, "[" DEVICE), self, groupId, dInfo); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getSences(JNIEnv *env, jobject self)
{ return (jobjectArray) callObject(env, "getSences", SIG("", "[" SCENE), self); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_getSenceDetails(JNIEnv *env, jobject self, jshort senceId,
                                                                      jstring senceName)
{ return callInt(env, "getSenceDetails", SIG("S" STRING, "I"), self, senceId, senceName); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getTasks(JNIEnv *env, jobject self)
{ return (jobjectArray) callObject(env, "getTasks", SIG("", "[" TASK), self); }

JNIEXPORT jobject JNICALL Java_com_eltezo_zllctl_Serial_getTaskInfo(JNIEnv *env, jobject self, jstring taskName)
{ return callObject(env, "getTaskInfo", SIG(STRING, TASK), self, taskName); }

JNIEXPORT jobjectArray JNICALL Java_com_eltezo_zllctl_Serial_getTimers(JNIEnv *env, jobject self)
{ return (jobjectArray) callObject(env, "getTimers", SIG("", "[" TIMER), self); }

/* ---------------------------------- device control ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_setDeviceState(JNIEnv *env, jobject self, jobject dInfo,
                                                                     jint state)
{ return callInt(env, "setDeviceState", SIG(DEVICE "I", "I"), self, dInfo, state); }

/* setDeviceLevel(DeviceInfo, byte) */
JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_setDeviceLevel__Lcom_eltezo_zllctl_DeviceInfo_2B(
        JNIEnv *env, jobject self, jobject dInfo, jbyte level)
{ return callInt(env, "setDeviceLevel", SIG(DEVICE "B", "I"), self, dInfo, level); }

/* setDeviceHueSat(DeviceInfo, byte, byte) */
JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_setDeviceHueSat__Lcom_eltezo_zllctl_DeviceInfo_2BB(
        JNIEnv *env, jobject self, jobject dInfo, jbyte hue, jbyte sat)
{ return callInt(env, "setDeviceHueSat", SIG(DEVICE "BB", "I"), self, dInfo, hue, sat); }

/* SetColorTemperature(DeviceInfo, int) */
JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_SetColorTemperature__Lcom_eltezo_zllctl_DeviceInfo_2I(
        JNIEnv *env, jobject self, jobject dInfo, jint colorTemperature)
{ return callInt(env, "SetColorTemperature", SIG(DEVICE "I", "I"), self, dInfo, colorTemperature); }

/* ---------------------------------- door lock ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_GetControlableState(JNIEnv *env, jobject self, jobject dInfo)
{ return callInt(env, "GetControlableState", SIG(DEVICE, "I"), self, dInfo); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_SetControlableState(JNIEnv *env, jobject self, jobject dInfo,
                                                                          jboolean isControl)
{ return callInt(env, "SetControlableState", SIG(DEVICE "Z", "I"), self, dInfo, isControl); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_GetDoorLockState(JNIEnv *env, jobject self, jobject dInfo,
                                                                       jbyte endPoint)
{ return callInt(env, "GetDoorLockState", SIG(DEVICE "B", "I"), self, dInfo, endPoint); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_setGatedoorState(JNIEnv *env, jobject self, jobject dInfo,
                                                                       jint action, jbyteArray password)
{ return callInt(env, "setGatedoorState", SIG(DEVICE "I[B", "I"), self, dInfo, action, password); }

/* ---------------------------------- timers ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_addDeviceTimer(JNIEnv *env, jobject self, jint uid,
                                                                     jbyte workMode, jbyte h, jbyte m, jbyte s,
                                                                     jbyte taskType, jbyte data1, jbyte data2)
{ return callInt(env, "addDeviceTimer", SIG("IBBBBBBB", "I"), self, uid, workMode, h, m, s, taskType, data1, data2); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_deleteTimer(JNIEnv *env, jobject self, jobject timerInfo)
{ return callInt(env, "deleteTimer", SIG(TIMER, "I"), self, timerInfo); }

/* ---------------------------------- scenes ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_addDeviceToSence(JNIEnv *env, jobject self, jstring sceneName,
                                                                       jint uid, jshort deviceId, jbyte data1,
                                                                       jbyte data2, jbyte data3, jbyte data4,
                                                                       jint irDataId, jbyte delay)
{
    return callInt(env, "addDeviceToSence", SIG(STRING "ISBBBBIB", "I"), self, sceneName, uid, deviceId, data1,
                   data2, data3, data4, irDataId, delay);
}

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_deleteSence(JNIEnv *env, jobject self, jstring sceneName)
{ return callInt(env, "deleteSence", SIG(STRING, "I"), self, sceneName); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_setSence(JNIEnv *env, jobject self, jshort senceId)
{ return callInt(env, "setSence", SIG("S", "I"), self, senceId); }

/* ---------------------------------- tasks ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_addDeviceTask(JNIEnv *env, jobject self, jstring taskName,
                                                                    jobject action, jshort exeSceneId, jbyte isAlarm)
{ return callInt(env, "addDeviceTask", SIG(STRING ACTION "SB", "I"), self, taskName, action, exeSceneId, isAlarm); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_deleteTask(JNIEnv *env, jobject self, jstring taskName)
{ return callInt(env, "deleteTask", SIG(STRING, "I"), self, taskName); }

/* ---------------------------------- groups ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_addGroup(JNIEnv *env, jobject self, jstring groupName)
{ return callInt(env, "addGroup", SIG(STRING, "I"), self, groupName); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_deleteGroup(JNIEnv *env, jobject self, jstring groupName)
{ return callInt(env, "deleteGroup", SIG(STRING, "I"), self, groupName); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_addDeviceToGroup(JNIEnv *env, jobject self, jobject dInfo,
                                                                       jobject gInfo)
{ return callInt(env, "addDeviceToGroup", SIG(DEVICE GROUP, "I"), self, dInfo, gInfo); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_deleteDeviceFromGroup(JNIEnv *env, jobject self, jobject dInfo,
                                                                            jobject gInfo)
{ return callInt(env, "deleteDeviceFromGroup", SIG(DEVICE GROUP, "I"), self, dInfo, gInfo); }

/* ---------------------------------- devices ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_ChangeDeviceName(JNIEnv *env, jobject self, jobject dInfo,
                                                                       jbyteArray name)
{ return callInt(env, "ChangeDeviceName", SIG(DEVICE "[B", "I"), self, dInfo, name); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_deleteDevice(JNIEnv *env, jobject self, jobject dInfo)
{ return callInt(env, "deleteDevice", SIG(DEVICE, "I"), self, dInfo); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_permitJoin(JNIEnv *env, jobject self)
{ return callInt(env, "permitJoin", SIG("", "I"), self); }

/* ---------------------------------- infrared ---------------------------------- */

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_Transmit(JNIEnv *env, jobject self, jobject dInfo,
                                                               jbyteArray data)
{ return callInt(env, "Transmit", SIG(DEVICE "[B", "I"), self, dInfo, data); }

JNIEXPORT jint JNICALL Java_com_eltezo_zllctl_Serial_IRStudy(JNIEnv *env, jobject self, jobject dInfo)
{ return callInt(env, "IRStudy", SIG(DEVICE, "I"), self, dInfo); }

JNIEXPORT jbyteArray JNICALL Java_com_eltezo_zllctl_Serial_IRlearndatainout(JNIEnv *env, jobject self,
                                                                             jbyteArray data)
{ return (jbyteArray) callObject(env, "IRlearndatainout", SIG("[B", "[B"), self, data); }
