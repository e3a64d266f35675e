/*
 * Request bean naming a user and the plate and engine numbers of a vehicle to link.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

/**
 * @description: 关联车辆请求实体类
 */
public class BindCarRequest implements Serializable {
    /**
     * userid is a primitive int, so an unset id is 0 rather than null; unlike the response beans,
     * this class has no ignoreUnknown annotation.
     */
    private int userid;//Y
    private String carlicensenumber;//Y
    private String carenginenumber;//Y

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getCarlicensenumber() {
        return carlicensenumber;
    }

    public void setCarlicensenumber(String carlicensenumber) {
        this.carlicensenumber = carlicensenumber;
    }

    public String getCarenginenumber() {
        return carenginenumber;
    }

    public void setCarenginenumber(String carenginenumber) {
        this.carenginenumber = carenginenumber;
    }

    /**
     * Reports all three fields in declaration order.
     */
    @Override
    public String toString() {
        return "BindCarRequest [userid=" + userid + ", carlicensenumber="
                + carlicensenumber + ", carenginenumber=" + carenginenumber
                + "]";
    }


}
