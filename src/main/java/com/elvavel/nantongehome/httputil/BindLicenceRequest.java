/*
 * Request bean pairing a user id with the licence and record numbers to link, in the same shape as
 * BindCarRequest.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * @description: 关联驾驶证请求实体类
 */
public class BindLicenceRequest implements Serializable {
    /**
     * Primitive int, so it reads 0 until setUserid is called; the two strings stay null until set.
     */
    private int userid;//Y
    private String licensenumber;//Y
    private String recordernumber;//Y

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getLicensenumber() {
        return licensenumber;
    }

    public void setLicensenumber(String licensenumber) {
        this.licensenumber = licensenumber;
    }

    public String getRecordernumber() {
        return recordernumber;
    }

    public void setRecordernumber(String recordernumber) {
        this.recordernumber = recordernumber;
    }



    /**
     * Lists userid, licensenumber and recordernumber in that order.
     */
    @Override
    public String toString() {
        return "BindLicenceRequest [userid=" + userid + ", licensenumber="
                + licensenumber + ", recordernumber=" + recordernumber + "]";
    }

}
