/*
 * Connects the app to a home gateway through the Serial object, preferring a direct local-network
 * link when the phone is on Wi-Fi and otherwise logging in remotely with user name and password.
 * Every outcome is reported by posting a LoginEvent on the default EventBus instead of a return
 * value, so callers must subscribe to get the result. The blocking connect calls run on new
 * background threads, but the no-network and not-Wi-Fi checks post their event at once on the
 * caller's thread, so subscribers can receive events on either thread.
 */
package pirate.yukasmarthome.business;

import android.content.Context;
import android.util.Log;

import com.eltezo.zllctl.Serial;

import de.greenrobot.event.EventBus;

import pirate.yukasmarthome.model.constants.Constant;
import pirate.yukasmarthome.model.events.LoginEvent;
import pirate.yukasmarthome.utils.NetUtil;

public class Login {
    private final String TAG = "Login";
    private Context mContext;
    private Serial mSerial;

    /**
     * 初始化登陆业务
     *
     * @param context
     */
    public Login(Context context) {
        mContext = context;
        // The Serial object comes from Serial.getInstance with the context, the same call
        // BaseFragment uses to reach it.
        mSerial = Serial.getInstance(context);
    }

    /**
     * 登陆
     *
     * @param name 用户名
     * @param pwd  密码
     */
    public void login(final String name, final String pwd) {
        if (!NetUtil.isNetworkEnabled(mContext)) {//没连网
            EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_NETWORK_ERROR));
        } else if (NetUtil.isWifi(mContext)) { //wifi下优先使用局域网连接
            // The gateway search and connect calls block, so they run off the calling thread, and
            // the result arrives only as an event.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //搜索局域网网关
                    int deviceCount = mSerial.connectLANZll();
                    // The count from connectLANZll sizes the IP and serial-id arrays that follow;
                    // when more than one gateway answers, only the first is connected.
                    if (deviceCount > 0)//若找到网关，使用局域网连接
                    {
                        String[] boxIp = mSerial.getGatewayIps(deviceCount);
                        String[] boxSnid = mSerial.getBoxSnids(deviceCount);
                        final String ip = boxIp[0];
                        final String sn = boxSnid[0];
                        int ret = mSerial.connectLANZllByIp(ip, sn); //连接网关

                        if (ret > 0)  //连接成功
                        {
                            EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_SUCCEED));
                        } else        //连接失败返回错误码
                        {
                            // A zero or negative connect result is posted as the event code
                            // itself, so subscribers see the library's own error value.
                            EventBus.getDefault().post(new LoginEvent(ret));
                        }
                    } else {    //找不到网关，使用远程连接
                        // This fallback runs on the worker thread, so remoteLogin checks the
                        // network again and starts a second thread of its own.
                        remoteLogin(name, pwd);
                    }
                }
            }.start();
        } else {                  //非wifi时使用远程连接
            remoteLogin(name, pwd);
        }
    }

    /**
     * 局域网登陆
     *
     */
    public void nativeLogin() {
        if (!NetUtil.isNetworkEnabled(mContext)) {//没连网
            EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_NETWORK_ERROR));
        } else if (NetUtil.isWifi(mContext)) { //若在局域网
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //搜索局域网网关
                    int deviceCount = mSerial.connectLANZll();
                    if (deviceCount > 0)        //若找到网关，通过网关连接
                    {
                        String[] boxIp = mSerial.getGatewayIps(deviceCount);
                        String[] boxSnid = mSerial.getBoxSnids(deviceCount);
                        final String ip = boxIp[0];
                        final String sn = boxSnid[0];
                        int ret = mSerial.connectLANZllByIp(ip, sn);
                        if (ret > 0) {
                            EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_SUCCEED));
                        } else {
                            EventBus.getDefault().post(new LoginEvent(ret));
                        }
                    } else { //未找到局域网网关
                        // Unlike login, no remote fallback is tried here: a missing gateway ends
                        // with LOGIN_NO_GATE_FOUND.
                        EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_NO_GATE_FOUND));
                    }
                }

            }.start();
        } else {    //不在局域网
            EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_NOT_WIFI));
        }
    }

    /**
     * 远程登录
     *
     * @param name 用户名
     * @param pwd  密码
     */
    public void remoteLogin(final String name, final String pwd) {
        if (!NetUtil.isNetworkEnabled(mContext)) {
            EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_NETWORK_ERROR));
        } else {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A positive return counts as success; zero or negative is posted unchanged as
                    // the failure code.
                    int connRet = mSerial.connectRemoteZll(name, pwd);
                    Log.v(TAG, "remote conn ret: " + connRet);
                    if (connRet > 0)    //远程登陆成功
                    {
                        EventBus.getDefault().post(new LoginEvent(Constant.LOGIN_SUCCEED));
                    } else        //远程登陆失败

                    {
                        EventBus.getDefault().post(new LoginEvent(connRet));
                    }
                }
            }.start();
        }
    }
}
