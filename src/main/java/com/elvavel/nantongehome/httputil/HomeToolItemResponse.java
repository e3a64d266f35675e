/*
 * Response for the home tool list. It carries a result code and a message as strings plus a list
 * of HomeToolItemInfo entries. It declares rescode and resmsg itself instead of extending
 * BaseResponse.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeToolItemResponse implements Serializable {

    private String rescode;
    private String resmsg;
    /**
     * Begins as an empty list, so callers can iterate it without a null check.
     * setBusinessmodellist may still replace it with null taken from the parsed JSON.
     */
    private List<HomeToolItemInfo> businessmodellist = new ArrayList<HomeToolItemInfo>();

    public HomeToolItemResponse() {
        super();
    }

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

    public List<HomeToolItemInfo> getBusinessmodellist() {
        return businessmodellist;
    }

    public void setBusinessmodellist(List<HomeToolItemInfo> businessmodellist) {
        this.businessmodellist = businessmodellist;
    }

    @Override
    public String toString() {
        return "HomeToolItemResponse [rescode=" + rescode + ", resmsg=" + resmsg + ", businessmodellist=" + businessmodellist + "]";
    }
}
