package com.app.beebox.bean;

/**
 * The receiver of a message the user sent (MyMessagesBean.toUser).
 */
public class ToUser {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
