/*
 * Gson models for the password-reset steps: the result of sending a text message, the list of
 * account summaries, and the parameters for the reset request.
 */
package com.selroria.edu.entity;

import java.util.List;

public class ResetPasswordEntity {

    /**
     * Here data is a plain string, not an object.
     */
    public static class SendSmsResult {
        /**
         * code : 0
         * msg : success
         */

        public int code;
        public String msg;
        public String data;
    }

    /**
     * Lookup result holding one DataBean per account. data is null when the key is absent.
     */
    public static class UserInfoResult {

        /**
         * code : 0
         * msg : success
         */

        public int code;
        public String msg;
        public List<DataBean> data;

    }

    /**
     * One account's summary, with fields named after the JSON keys.
     */
    public static class DataBean {
        /**
         * usernameMask :
         * emailMask :
         * userId : 50
         * authMobile : true
         * authEmail : false
         */

        public String usernameMask;
        public String emailMask;
        public String mobileMask;
        public int userId;
        public String headUrl;
        public String nicknameMask;
        public boolean authMobile;
        public boolean authEmail;
    }



    /**
     * Holds the token, the new password and refurl exactly as they were passed in.
     */
    public static class ResetPasswordParam
    {
        public String token;
        public String newPassword;
        public String refurl;

        public ResetPasswordParam(String token, String newPassword, String refurl) {
            this.token = token;
            this.newPassword = newPassword;
            this.refurl = refurl;
        }
    }


}
