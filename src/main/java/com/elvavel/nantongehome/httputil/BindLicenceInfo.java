/*
 * Jackson-bound bean for one linked driving licence in a response, holding an id, a licence number
 * and a record number as strings.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @usage:用户关联驾驶证信息查询返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindLicenceInfo implements Serializable {
    /**
     * Extra JSON keys are skipped through ignoreUnknown, and keys absent from the JSON leave these
     * strings null.
     */
    private String fid;//Y
    private String licensenumber;//驾驶证号
    private String recordernumber;//档案编号
    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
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
     * A null field prints as the text null.
     */
    @Override
    public String toString() {
        return "BindLicenceInfo [fid=" + fid + ", licensenumber="
                + licensenumber + ", recordernumber=" + recordernumber + "]";
    }
}
