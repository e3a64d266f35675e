/*
 * Jackson-bound bean for one linked vehicle in a query response, holding an id, a plate number and
 * an engine number as strings.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @usage:返回的关联车辆信息的公共类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindCarInfo implements Serializable {
    /**
     * ignoreUnknown on the class lets Jackson skip extra JSON keys instead of failing, and keys
     * absent from the JSON leave these fields null.
     */
    private String fid;//Y
    private String carlicensenumber;//车牌
    private String carenginenumber;//发动机号
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }


    public String getCarlicensenumber() {
        return carlicensenumber;
    }
    public void setCarlicencenumber(String carlicensenumber) {
        this.carlicensenumber = carlicensenumber;
    }
    public String getCarenginenumber() {
        return carenginenumber;
    }
    public void setCarenginenumber(String carenginenumber) {
        this.carenginenumber = carenginenumber;
    }

    /**
     * Prints all three fields, and a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "BindCarInfo [fid=" + fid + ", carlicencenumber="
                + carlicensenumber + ", carenginenumber=" + carenginenumber
                + "]";
    }



}
