package com.welverex.majiabao.chat.bean;

/**
 * Chat messages; a MessageInfo is one kept message.
 */
public class CustomeChatBean {

    public static class MessageInfo {

        private String msg;
        /**
         * Seconds since the epoch, as a string.
         */
        private String create_at;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCreate_at() {
            return create_at;
        }

        public void setCreate_at(String create_at) {
            this.create_at = create_at;
        }
    }
}
