/*
 * Gson models for the registration response and the account summaries it lists, plus the parameter
 * holder for changing a password.
 */
package com.selroria.edu.entity;

import java.util.List;

public class MlRestRegisterEntity {

    /**
     * Registration response. code and msg give the outcome, loginToken and redirectUrl carry the
     * values the server sends back, and data lists the returned accounts.
     */
    public static class RegisterResult {
        /**
         * redirectUrl : http://xxx
         * code : 0
         * msg : success
         */

        public String redirectUrl;
        public int code;
        public String msg;
        public String loginToken;
        /**
         * null when the JSON has no data key, so check it before iterating.
         */
        public List<UserInfo> data;
    }

    /**
     * Summary of one account as the server returns it. Each field name must equal its JSON key.
     */
    public static class UserInfo {
        /**
         * usernameMask :
         * emailMask :
         * headUrl : xxx
         * nicknameMask : xxx
         * mobileMask : xxx
         * authEmail : true
         * authMobile : true
         * userId : 0
         */

        public String usernameMask;
        public String emailMask;
        public String headUrl;
        public String nicknameMask;
        public String mobileMask;
        public boolean authEmail;
        public boolean authMobile;
        public int userId;
    }

    /**
     * Holds the four constructor arguments unchanged in public fields named like the request keys.
     */
    public static class SetPassWordParam
    {
        public String username;
        public String oldPassword;
        public String newPassword;
        public String refurl;

        public SetPassWordParam(String username, String oldPassword, String newPassword, String refurl) {
            this.username = username;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            this.refurl = refurl;
        }
    }
}
