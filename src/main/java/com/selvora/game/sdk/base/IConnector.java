/*
 * Server-facing contract covering version checks, login and registration, phone binding and
 * password recovery, real-name checks, orders and payment reporting, messages, gifts and
 * announcements. Most calls hand their outcome to a RequestCallback rather than returning it.
 * uploadBaseInfo, activateGame, requestToken and submitData2Server return nothing and take no
 * callback. doRequest is the generic form: it takes a flag and an IRequest whose execute holds the
 * blocking work.
 */
package com.selvora.game.sdk.base;

import android.content.Context;

import com.selvora.game.sdk.YJPayParams;
import com.selvora.game.sdk.net.RequestCallback;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * 与服务端交互的接口，每个请求在工作线程执行，结果交给回调
 */
public interface IConnector {

    /**
     * 一次请求，在工作线程执行
     */
    interface IRequest<T> {
        /**
         * execute may block and may throw any exception; the implementation decides how a failure
         * reaches the callback.
         */
        T execute() throws Exception;
    }

    <T> void doRequest(String flag, IRequest<T> request, RequestCallback callback);

    void checkVersionUpdate(RequestCallback callback);

    void uploadBaseInfo(Context cxt);

    void getLoginChannelType(RequestCallback callback);

    void activateGame(Context context);

    /**
     * The parameter is named activity but is typed as any Context.
     */
    void getCustomerServiceContact(Context activity, String account, String roleId, String roleName, String serverName, RequestCallback callback);

    void requestToken(String userInfo, String platformInfo);

    void thirdPartyAutoLogin(RequestCallback callback);

    void getHideFloatView(RequestCallback callback);

    void getFloatViewInfo(RequestCallback callback);

    /**
     * price is an int here, while the upload payment methods take payMoney as a String, so the two
     * carry amounts in different forms.
     */
    void requestReportLevel(String userName, String orderNo, int price, RequestCallback callback);

    void requestReportPay(RequestCallback callback);

    void getHistoryAccount(Context context, RequestCallback callback);

    void getUserStatus(RequestCallback callback);

    /**
     * login, logout and registerByAccount take a Context, while the phone-based login and
     * registration calls do not.
     */
    void login(Context context, String userName, String password, RequestCallback callback);

    void logout(Context context, RequestCallback callback);

    /**
     * The role fields are passed one by one and match YJUserExtraData's dataType, server, role and
     * moneyNum fields, with moneyNum as a String here too.
     */
    void submitData2Server(int dataType, String serverID, String serverName, String userId, String roleId, String roleName, int roleLevel, String moneyNum);

    void getGameInfo(RequestCallback callback);

    void createOrder(YJPayParams params, String payOpenKey, RequestCallback callback);

    void getPayType(int loginType, RequestCallback callback);

    void uploadsUpmpOrderInfo(String serverId, String payMoney, String userName, String order, RequestCallback callback);

    void uploadsAlipayInfo(String serverId, String payMoney, String userName, String order, RequestCallback callback);

    void uploadsWechatPayInfo(String serverId, String payMoney, String userName, String ext, RequestCallback callback);

    void getOrderPayState(String orderId, RequestCallback callback);

    <T extends BaseResultBean> void expandPayment(int paymentId, String serverId, String payMoney, String orderNo, String extension, String roleId, RequestCallback<T> callback);

    void uploadPayData(String orderNo, String payName, int payMethod, RequestCallback callback);

    void supportPaymentMethod(int payScene, RequestCallback callback);

    void realNameVerify(String userName, String identify, RequestCallback callback);

    void getRandomAccount(Context context, RequestCallback callback);

    void getRandomAct(Context context, RequestCallback callback);

    void getBindPhoneVerificationCode(String phone, RequestCallback callback);

    void requestBindPhone(String code, RequestCallback callback);

    void modifyPassword(String oldPwd, String newPwd, RequestCallback callback);

    void getMessageInfo(RequestCallback callback);

    void updateMsgReadState(String msgType, RequestCallback callback);

    void getGiftInfo(RequestCallback callback);

    void getGiftCode(String type, RequestCallback callback);

    void getFindPasswordVerificationCode(String account, String phone, RequestCallback callback);

    void verifyFindPasswordVerificationCode(String account, String phone, String code, RequestCallback callback);

    void findPassword(String account, String newPassword, RequestCallback callback);

    void sendCode2Phone(String phone, RequestCallback callback);

    void getBoundPhoneAccountList(String phone, RequestCallback callback);

    void getRegisterVerificationCode(String phone, RequestCallback callback);

    void registerByPhone(String phone, String code, String password, RequestCallback callback);

    void registerByAccount(Context context, String account, String password, RequestCallback callback);

    /**
     * Unlike the other methods, getAnnouncement takes the callback before its type argument.
     */
    void getAnnouncement(RequestCallback callback, int type);

    void getRealNameVerifiedState(String userName, RequestCallback callback);

    void requestLoginPhoneCode(String phone, RequestCallback callback);

    void loginAndRegWithPhone(String phone, String code, RequestCallback callback);

    /**
     * The nppa calls form a separate set from realNameVerify and getRealNameVerifiedState, and
     * this interface keeps both.
     */
    void nppaRealNameVerify(String userName, String identify, RequestCallback callback);

    void nppaRealNameQuery(RequestCallback callback);

    void nppaSubmitAction(int actionType, String name, String session, RequestCallback callback);
}
