/*
 * Response for the switching home pictures. It carries the BaseResponse fields plus a list of
 * DomainMienBeanBo entries.
 */
package com.elvavel.nantongehome.httputil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 切换图片的响应
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomePictureResponse extends BaseResponse {

    public HomePictureResponse() {
        super();
    }

    public void setMienlist(List<DomainMienBeanBo> mienlist) {
        this.mienlist = mienlist;
    }

    public List<DomainMienBeanBo> getMienlist(){
        return mienlist;
    }

    private static final long serialVersionUID = 8287151810113135354L;
    /**
     * Starts as an empty list, so getMienlist returns a non-null list until setMienlist replaces
     * it, possibly with null.
     */
    private List<DomainMienBeanBo> mienlist = new ArrayList<DomainMienBeanBo>();
}
