/*
 * Carries a login answer through getters only, with no setters, so Gson fills it in LoginActivity;
 * a true status means data holds the user's id, name and token.
 */
package cn.oblemex.Model;

/**
 * The server's answer to a login: status, err on a refusal, the user on success.
 */
public class LoginVO {
    private boolean status;
    /**
     * Reuses CheckFlowListVO's error type, whose msg LoginActivity shows on a refusal.
     */
    private CheckFlowListVO.ErrBean err;
    private DataBean data;

    public boolean isStatus() {
        return status;
    }

    public CheckFlowListVO.ErrBean getErr() {
        return err;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String userName;
        private String token;

        public String getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getToken() {
            return token;
        }

        public static class ColonInfoBean {
        }
    }
}
