/*
 * Holds one comment on a goods as four text fields, each with a getter and a setter, for display
 * in a list of comments.
 */
package com.app.beebox.bean;

/**
 * One comment on a goods (viewGoodsDetailWithComments).
 */
public class Goodscomments {

    /**
     * Held as text rather than a number, so a star view needs Integer.parseInt first; for example,
     * "4" becomes 4 filled stars. An empty or null value throws at that call.
     */
    private String serviceStars; // whole stars
    private String usernickname;
    private String commenttime;
    private String commenttxt;

    public String getServiceStars() {
        return serviceStars;
    }

    public void setServiceStars(String serviceStars) {
        this.serviceStars = serviceStars;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        this.usernickname = usernickname;
    }

    public String getCommenttime() {
        return commenttime;
    }

    public void setCommenttime(String commenttime) {
        this.commenttime = commenttime;
    }

    public String getCommenttxt() {
        return commenttxt;
    }

    public void setCommenttxt(String commenttxt) {
        this.commenttxt = commenttxt;
    }
}
