/*
 * Response bean for a linked-vehicle query: a result code and message plus a list of BindCarInfo
 * entries, read by Jackson with unknown keys ignored.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @usage:用户关联车辆信息查询返回实体类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BindCarQueryResponse implements Serializable {
    private String rescode;
    private String resmsg;
    /**
     * Starts as an empty list, so the getter returns a non-null list when the JSON omits the list,
     * unless the setter is given null.
     */
    private List<BindCarInfo> bindcarinfo = new ArrayList<BindCarInfo>();

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public String getResmsg() {
        return resmsg;
    }

    public void setResmsg(String resmsg) {
        this.resmsg = resmsg;
    }

    public List<BindCarInfo> getBindcarinfo() {
        return bindcarinfo;
    }

    public void setBindCarInfo(List<BindCarInfo> bindcarinfo) {
        this.bindcarinfo = bindcarinfo;
    }

    /**
     * List.toString formats each element through BindCarInfo.toString.
     */
    @Override
    public String toString() {
        return "BindCarQueryResponse [rescode=" + rescode + ", resmsg="
                + resmsg + ", bindCarInfo=" + bindcarinfo + "]";
    }

}
