// Stand-in for the RongCloud IM kit (not served): the outcome of connecting.
package io.rong.imlib;

public class RongIMClient {

    public enum ErrorCode {
        RC_CONN_USER_OR_PASSWD_ERROR(31004);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }
}
