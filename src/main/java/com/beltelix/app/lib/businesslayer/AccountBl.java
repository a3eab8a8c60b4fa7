/*
 * Declares the account business interface as an abstract class whose work is all done in native
 * code. The static native create takes a Platform and returns an AccountBl. The nested CppProxy
 * holds a native handle and implements each abstract method by passing that handle and the
 * unchanged arguments to a matching private native method. Most operations take a caller-chosen
 * request id and an AccountInterfaceTransfer, return an int, and hand the transfer to native code
 * along with the id. The native handle is released at most once, through destroy or finalization.
 */
package com.beltelix.app.lib.businesslayer;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 账户管理的业务接口
 */
public abstract class AccountBl {
    /**
     * Static and native, so the returned instance comes from native code; CppProxy's constructor
     * is private, so code outside AccountBl cannot build a proxy itself.
     */
    public static native AccountBl create(Platform platform);

    /**
     * 获取当前账户下的实体信息
     */
    public abstract AccountEntity getAccountEntity();

    /**
     * 验证邮箱中的校验码是否正确
     * @param requestId 外部请求id
     * @param email 电子邮箱
     * @param code 校验码
     * @param transfer 微服务调用结果接口
     * @return 错误码
     */
    public abstract int checkEmailVerificateCode(
            int requestId,
            String email,
            String code,
            AccountInterfaceTransfer transfer);

    /**
     * 验证手机中的校验码是否正确
     * @param requestId 外部请求id
     * @param mobile 手机号
     * @param code 验证码
     * @param transfer 微服务调用结果接口
     * @return 错误码
     */
    public abstract int checkMobileVerificateCode(
            int requestId,
            String mobile,
            String code,
            AccountInterfaceTransfer transfer);

    /**
     * 用户登录密码校验
     * @param requestId 外部请求id
     * @param password 密码
     * @param transfer 微服务调用结果接口
     * @return 错误码
     */
    public abstract int checkPassword(
            int requestId,
            String password,
            AccountInterfaceTransfer transfer);

    /**
     * 删除当前账户
     * @param requestId 外部请求id
     * @param transfer 注销账户结果回调
     * @return 错误码
     */
    public abstract int deleteAccount(
            int requestId,
            AccountInterfaceTransfer transfer);

    /**
     * 退出当前账户
     */
    public abstract void exitCurrentAccount();

    /**
     * 获取邮箱的验证码
     * @param requestId 外部请求id
     * @param purpose 验证目的
     * @param email 获取验证码的电子邮箱
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int getEmailVerificationCode(
            int requestId,
            VerificationCodePurpose purpose,
            String email,
            AccountInterfaceTransfer transfer);

    /**
     * 获取反馈信息中未读消息的个数
     * @return 反馈相关未读个数
     */
    public abstract int getFeedbackUnreadCount();

    /**
     * 获取历史反馈信息
     * @return 历史反馈的内容列表
     */
    public abstract ArrayList<FeedbackHistory> getHistoryFeedback();

    /**
     * 获取手机短信验证码
     * @param requestId 外部请求id
     * @param purpose 验证目的
     * @param mobile 手机号
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int getMobileVerificationCode(
            int requestId,
            VerificationCodePurpose purpose,
            String mobile,
            AccountInterfaceTransfer transfer);

    /**
     * 获取普通弹窗弹框
     * @return 弹窗消息列表
     */
    public abstract ArrayList<SystemMessage> getPopMessageList();

    /**
     * 获取注册的用户隐私协议信息
     * @return 隐私协议
     */
    public abstract String getRegisterProtocol();

    /**
     * 通过id获取系统或者反馈信息
     * @param systemMsgId 系统消息/反馈id
     * @return 消息详情
     */
    public abstract SystemMessage getSystemMessageById(int systemMsgId);

    /**
     * 获取消息详细的内容
     * @param id     消息ID
     * @param isRead 是否标记阅读
     * @return 消息内容
     */
    public abstract String getSystemMessageContent(int id, boolean isRead);

    /**
     * 获取系统消息列表
     * @return 系统消息列表
     */
    public abstract ArrayList<SystemMessage> getSystemMessageList();

    /**
     * 系统消息是否有未读
     * @return 是否有未读消息
     */
    public abstract boolean hasSystemMessageUnread();

    /**
     * 使用邮箱/手机号+密码登录
     * @param requestId 外部请求id
     * @param account 登录账户邮箱/手机号
     * @param password 登录账户的密码
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int loginAccount(
            int requestId,
            String account,
            String password,
            AccountInterfaceTransfer transfer);

    /**
     * 第三方登陆
     * @param requestId 外部请求id
     * @param name 第三方服务的名称
     * @param openId openId
     * @param accessToken access_token
     * @param refreshToken refresh_token
     * @param transfer   登录结果的返回接口
     * @return 错误码
     */
    public abstract int loginThirdpartyAccount(
            int requestId,
            String name,
            String openId,
            String accessToken,
            String refreshToken,
            AccountInterfaceTransfer transfer);

    /**
     * 注册新用户
     * @param requestId 外部请求id
     * @param type       注册的账户类型；
     * @param account    账户id（手机号或者邮箱）
     * @param password   密码
     * @param basicEntity 补充用户基本信息
     * @param transfer   注册结果的返回接口
     * @return 错误码
     */
    public abstract int registerAccount(
            int requestId,
            AccountType type,
            String account,
            String password,
            UserBasicEntity basicEntity,
            AccountInterfaceTransfer transfer);

    /**
     * 使用邮箱重置用户密码
     * @param requestId 外部请求id
     * @param email 重置账户密码的电子邮箱
     * @param newPassword 新密码
     * @param code 邮箱收到验证码
     * @param transfer 结果的返回接口
     * @return 错误码
     */
    public abstract int resetEmailPassword(
            int requestId,
            String email,
            String newPassword,
            String code,
            AccountInterfaceTransfer transfer);

    /**
     * 使用手机号重置密码
     * @param requestId 外部请求id
     * @param mobile 重置密码的手机号
     * @param newPassword 新密码
     * @param code 手机收到验证码
     * @param transfer 结果的返回接口
     * @return 错误码
     */
    public abstract int resetMobilePassword(
            int requestId,
            String mobile,
            String newPassword,
            String code,
            AccountInterfaceTransfer transfer);

    /**
     * 发送反馈消息
     * @param messageContent 消息内容
     * @param response 发送后回调
     * @return 错误码
     */
    public abstract int sendFeedback(String messageContent, Response response);

    /**
     * 更新用户年龄段
     * @param requestId 外部请求id
     * @param ageRange 年龄段范围
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updateAgeRange(
            int requestId,
            String ageRange,
            AccountInterfaceTransfer transfer);

    /**
     * 更新用户习惯的简繁体
     * @param requestId 外部请求id
     * @param convertTime 简繁体换算
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updateConvertTime(
            int requestId,
            String convertTime,
            AccountInterfaceTransfer transfer);

    /**
     * 更新用户的电子邮箱
     * @param requestId 外部请求id
     * @param email 需要更新的电子邮箱
     * @param code 校验码
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updateEmail(
            int requestId,
            String email,
            String code,
            AccountInterfaceTransfer transfer);

    /**
     * 更新用户性别
     * @param requestId 外部请求id
     * @param gender 性别
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updateGender(
            int requestId,
            String gender,
            AccountInterfaceTransfer transfer);

    /**
     * 更新用户昵称，显示名称
     * @param requestId 外部请求id
     * @param nickname 昵称
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updateNickname(
            int requestId,
            String nickname,
            AccountInterfaceTransfer transfer);

    /**
     * 更新账户密码
     * @param requestId 外部请求id
     * @param oldPassword 原密码
     * @param newPassword 新密码
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updatePassword(
            int requestId,
            String oldPassword,
            String newPassword,
            AccountInterfaceTransfer transfer);

    /**
     * 更新用户的手机号
     * @param requestId 外部请求id
     * @param mobile 需要更新的手机号
     * @param code 短信校验码
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int updatePhone(
            int requestId,
            String mobile,
            String code,
            AccountInterfaceTransfer transfer);

    /**
     * 更新用户头像图片
     * @param requestId 外部请求id
     * @param filePath 文件路径
     * @param transfer 微服务调用结果的接口
     * @return 错误码
     */
    public abstract int uploadAvatar(
            int requestId,
            String filePath,
            AccountInterfaceTransfer transfer);

    /**
     * Every override reads nativeRef and calls a private native method named after it with a
     * native_ prefix, passing the handle first and the caller's arguments in the same order. The
     * Java side adds no checks, caching or threading, so results, error codes and any transfer
     * callbacks come from native code.
     */
    public static final class CppProxy extends AccountBl {
        /**
         * Opaque handle to the native object, fixed in the constructor; it is the first argument
         * of every native call here, including nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Starts false and is flipped to true by the first destroy call, which keeps nativeDestroy
         * from running twice for one handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Callable only from native code or from within AccountBl; a zero handle throws
         * RuntimeException, so every proxy that exists holds a non-zero nativeRef.
         */
        private CppProxy(long nativeRef) {
            if (nativeRef == 0L) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Frees the native object behind the handle; only destroy calls it, and destroy lets it
         * run at most once per proxy.
         */
        private native void nativeDestroy(long nativeRef);

        public void destroy() {
            // getAndSet stores true and returns the old value in one atomic step, so with two
            // concurrent callers exactly one sees false. Example: the first call reads false and
            // frees the object, and a second call reads true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws Throwable {
            // Frees the native object when the proxy is finalized without an explicit destroy; if
            // destroy already ran, the flag makes this call do nothing.
            destroy();
            super.finalize();
        }

        @Override
        public int checkEmailVerificateCode(int requestId, String email, String code, AccountInterfaceTransfer transfer) {
            // The email, code and transfer reach native code untouched; the int returned is the
            // native result, with no mapping in Java.
            return native_checkEmailVerificateCode(this.nativeRef, requestId, email, code, transfer);
        }

        /**
         * Each native_ method takes the handle as an extra first parameter; its name and parameter
         * types must match the native implementation, otherwise the JVM throws
         * UnsatisfiedLinkError when the method is first called.
         */
        private native int native_checkEmailVerificateCode(long _nativeRef, int requestId, String email, String code, AccountInterfaceTransfer transfer);

        @Override
        public int checkMobileVerificateCode(int requestId, String mobile, String code, AccountInterfaceTransfer transfer) {
            // Mirrors the email check with a mobile number in the second position.
            return native_checkMobileVerificateCode(this.nativeRef, requestId, mobile, code, transfer);
        }

        private native int native_checkMobileVerificateCode(long _nativeRef, int requestId, String mobile, String code, AccountInterfaceTransfer transfer);

        @Override
        public int checkPassword(int requestId, String password, AccountInterfaceTransfer transfer) {
            // Only the password is passed; no account name goes with it, so the account it is
            // checked against is not chosen here.
            return native_checkPassword(this.nativeRef, requestId, password, transfer);
        }

        private native int native_checkPassword(long _nativeRef, int requestId, String password, AccountInterfaceTransfer transfer);

        @Override
        public int deleteAccount(int requestId, AccountInterfaceTransfer transfer) {
            // Takes no account identifier; which account is deleted is not specified from Java.
            return native_deleteAccount(this.nativeRef, requestId, transfer);
        }

        private native int native_deleteAccount(long _nativeRef, int requestId, AccountInterfaceTransfer transfer);

        @Override
        public void exitCurrentAccount() {
            // Returns nothing and takes no transfer, so the caller gets no error code from this
            // call.
            native_exitCurrentAccount(this.nativeRef);
        }

        private native void native_exitCurrentAccount(long _nativeRef);

        @Override
        public AccountEntity getAccountEntity() {
            // This class keeps no cached entity; each call crosses into native code for the object
            // it returns.
            return native_getAccountEntity(this.nativeRef);
        }

        private native AccountEntity native_getAccountEntity(long _nativeRef);

        @Override
        public int getEmailVerificationCode(int requestId, VerificationCodePurpose purpose, String email, AccountInterfaceTransfer transfer) {
            // The purpose is passed as the Java enum reference, not as an ordinal or name.
            return native_getEmailVerificationCode(this.nativeRef, requestId, purpose, email, transfer);
        }

        private native int native_getEmailVerificationCode(long _nativeRef, int requestId, VerificationCodePurpose purpose, String email, AccountInterfaceTransfer transfer);

        @Override
        public int getFeedbackUnreadCount() {
            // A plain synchronous query: no request id or transfer, and the count is returned
            // directly.
            return native_getFeedbackUnreadCount(this.nativeRef);
        }

        private native int native_getFeedbackUnreadCount(long _nativeRef);

        @Override
        public ArrayList<FeedbackHistory> getHistoryFeedback() {
            // Returns the list object produced by native code; the Java side neither keeps nor
            // makes a copy.
            return native_getHistoryFeedback(this.nativeRef);
        }

        private native ArrayList<FeedbackHistory> native_getHistoryFeedback(long _nativeRef);

        @Override
        public int getMobileVerificationCode(int requestId, VerificationCodePurpose purpose, String mobile, AccountInterfaceTransfer transfer) {
            // Counterpart of getEmailVerificationCode with the same argument order and a mobile
            // number in third position.
            return native_getMobileVerificationCode(this.nativeRef, requestId, purpose, mobile, transfer);
        }

        private native int native_getMobileVerificationCode(long _nativeRef, int requestId, VerificationCodePurpose purpose, String mobile, AccountInterfaceTransfer transfer);

        @Override
        public ArrayList<SystemMessage> getPopMessageList() {
            // Like the other list getters, the native list is handed back without filtering or
            // sorting in Java.
            return native_getPopMessageList(this.nativeRef);
        }

        private native ArrayList<SystemMessage> native_getPopMessageList(long _nativeRef);

        @Override
        public String getRegisterProtocol() {
            // The protocol text is whatever string native code returns.
            return native_getRegisterProtocol(this.nativeRef);
        }

        private native String native_getRegisterProtocol(long _nativeRef);

        @Override
        public SystemMessage getSystemMessageById(int systemMsgId) {
            // The id is forwarded without any range check in Java.
            return native_getSystemMessageById(this.nativeRef, systemMsgId);
        }

        private native SystemMessage native_getSystemMessageById(long _nativeRef, int systemMsgId);

        @Override
        public String getSystemMessageContent(int id, boolean isRead) {
            // The content lookup and the read flag go to native code in the same call.
            return native_getSystemMessageContent(this.nativeRef, id, isRead);
        }

        private native String native_getSystemMessageContent(long _nativeRef, int id, boolean isRead);

        @Override
        public ArrayList<SystemMessage> getSystemMessageList() {
            // Returns the native list directly; the pop-up list comes from getPopMessageList
            // through a separate native call.
            return native_getSystemMessageList(this.nativeRef);
        }

        private native ArrayList<SystemMessage> native_getSystemMessageList(long _nativeRef);

        @Override
        public boolean hasSystemMessageUnread() {
            // Reports a boolean, not a count; feedback has its own count through
            // getFeedbackUnreadCount.
            return native_hasSystemMessageUnread(this.nativeRef);
        }

        private native boolean native_hasSystemMessageUnread(long _nativeRef);

        @Override
        public int loginAccount(int requestId, String account, String password, AccountInterfaceTransfer transfer) {
            // account may be an email or a mobile number; it is passed as one string without a
            // type, unlike registerAccount, which also takes an AccountType.
            return native_loginAccount(this.nativeRef, requestId, account, password, transfer);
        }

        private native int native_loginAccount(long _nativeRef, int requestId, String account, String password, AccountInterfaceTransfer transfer);

        @Override
        public int loginThirdpartyAccount(int requestId, String name, String openId, String accessToken, String refreshToken, AccountInterfaceTransfer transfer) {
            // The four strings are forwarded in declared order; since all are Strings, swapping
            // accessToken and refreshToken at a call site would compile and pass through
            // unnoticed.
            return native_loginThirdpartyAccount(this.nativeRef, requestId, name, openId, accessToken, refreshToken, transfer);
        }

        private native int native_loginThirdpartyAccount(long _nativeRef, int requestId, String name, String openId, String accessToken, String refreshToken, AccountInterfaceTransfer transfer);

        @Override
        public int registerAccount(int requestId, AccountType type, String account, String password, UserBasicEntity basicEntity, AccountInterfaceTransfer transfer) {
            // The AccountType and UserBasicEntity references are passed as is; nothing in Java
            // rejects AccountType.INVALID before the native call.
            return native_registerAccount(this.nativeRef, requestId, type, account, password, basicEntity, transfer);
        }

        private native int native_registerAccount(long _nativeRef, int requestId, AccountType type, String account, String password, UserBasicEntity basicEntity, AccountInterfaceTransfer transfer);

        @Override
        public int resetEmailPassword(int requestId, String email, String newPassword, String code, AccountInterfaceTransfer transfer) {
            // Argument order is email, new password, then code; in updateEmail the code instead
            // follows the email directly, which is easy to mix up at call sites.
            return native_resetEmailPassword(this.nativeRef, requestId, email, newPassword, code, transfer);
        }

        private native int native_resetEmailPassword(long _nativeRef, int requestId, String email, String newPassword, String code, AccountInterfaceTransfer transfer);

        @Override
        public int resetMobilePassword(int requestId, String mobile, String newPassword, String code, AccountInterfaceTransfer transfer) {
            // Same order as resetEmailPassword, with the mobile number first.
            return native_resetMobilePassword(this.nativeRef, requestId, mobile, newPassword, code, transfer);
        }

        private native int native_resetMobilePassword(long _nativeRef, int requestId, String mobile, String newPassword, String code, AccountInterfaceTransfer transfer);

        @Override
        public int sendFeedback(String messageContent, Response response) {
            // Differs from the other requests: there is no request id, and the outcome goes to a
            // Response rather than an AccountInterfaceTransfer.
            return native_sendFeedback(this.nativeRef, messageContent, response);
        }

        private native int native_sendFeedback(long _nativeRef, String messageContent, Response response);

        @Override
        public int updateAgeRange(int requestId, String ageRange, AccountInterfaceTransfer transfer) {
            // ageRange is a string with no format or range check in Java.
            return native_updateAgeRange(this.nativeRef, requestId, ageRange, transfer);
        }

        private native int native_updateAgeRange(long _nativeRef, int requestId, String ageRange, AccountInterfaceTransfer transfer);

        @Override
        public int updateConvertTime(int requestId, String convertTime, AccountInterfaceTransfer transfer) {
            // Sent as a string with no check in Java, like the other profile updates.
            return native_updateConvertTime(this.nativeRef, requestId, convertTime, transfer);
        }

        private native int native_updateConvertTime(long _nativeRef, int requestId, String convertTime, AccountInterfaceTransfer transfer);

        @Override
        public int updateEmail(int requestId, String email, String code, AccountInterfaceTransfer transfer) {
            // The new email and its verification code travel together, so both must be gathered
            // before the call.
            return native_updateEmail(this.nativeRef, requestId, email, code, transfer);
        }

        private native int native_updateEmail(long _nativeRef, int requestId, String email, String code, AccountInterfaceTransfer transfer);

        @Override
        public int updateGender(int requestId, String gender, AccountInterfaceTransfer transfer) {
            // gender is forwarded as a string; no set of allowed values is enforced in Java.
            return native_updateGender(this.nativeRef, requestId, gender, transfer);
        }

        private native int native_updateGender(long _nativeRef, int requestId, String gender, AccountInterfaceTransfer transfer);

        @Override
        public int updateNickname(int requestId, String nickname, AccountInterfaceTransfer transfer) {
            // The nickname is forwarded as given, with no length or emptiness check in Java.
            return native_updateNickname(this.nativeRef, requestId, nickname, transfer);
        }

        private native int native_updateNickname(long _nativeRef, int requestId, String nickname, AccountInterfaceTransfer transfer);

        @Override
        public int updatePassword(int requestId, String oldPassword, String newPassword, AccountInterfaceTransfer transfer) {
            // Both the old and the new password are sent in one call; Java does not compare them.
            return native_updatePassword(this.nativeRef, requestId, oldPassword, newPassword, transfer);
        }

        private native int native_updatePassword(long _nativeRef, int requestId, String oldPassword, String newPassword, AccountInterfaceTransfer transfer);

        @Override
        public int updatePhone(int requestId, String mobile, String code, AccountInterfaceTransfer transfer) {
            // Mobile counterpart of updateEmail: the new number and its SMS code are sent
            // together.
            return native_updatePhone(this.nativeRef, requestId, mobile, code, transfer);
        }

        private native int native_updatePhone(long _nativeRef, int requestId, String mobile, String code, AccountInterfaceTransfer transfer);

        @Override
        public int uploadAvatar(int requestId, String filePath, AccountInterfaceTransfer transfer) {
            // Only the path string crosses to native code; Java neither opens the file nor checks
            // that it exists.
            return native_uploadAvatar(this.nativeRef, requestId, filePath, transfer);
        }

        private native int native_uploadAvatar(long _nativeRef, int requestId, String filePath, AccountInterfaceTransfer transfer);
    }
}
