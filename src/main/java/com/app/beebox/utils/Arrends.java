package com.app.beebox.utils;

/**
 * One errand order ("码上邦派") of getExpressList.do with expresstype 2, under the server's own
 * key names.
 */
public class Arrends {

    /**
     * id and stype are boxed, so their getters may return null and unboxing them then throws;
     * senddate is never null.
     */
    private Integer id;
    private String image; // file name; the list turns it into the upload URL
    private String pstype; // errand type shown as the row's title
    private Integer stype; // state 1..7 (1 = waiting, counted down to senddate)
    private long senddate; // epoch ms the waiting order lapses at
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private String createdate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPstype() {
        return pstype;
    }

    public void setPstype(String pstype) {
        this.pstype = pstype;
    }

    public Integer getStype() {
        return stype;
    }

    public void setStype(Integer stype) {
        this.stype = stype;
    }

    public long getSenddate() {
        return senddate;
    }

    public void setSenddate(long senddate) {
        this.senddate = senddate;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }
}
