/*
 * Response listing notice beans on top of BaseResponse; unknown JSON properties are ignored on
 * deserialization.
 */
package com.elvavel.nantongehome.httputil;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class NewsResponse extends BaseResponse {

    private static final long serialVersionUID = 8287151810113135354L;

    /**
     * Starts as an empty list, so the getter returns non-null unless the setter is passed null.
     * toString shows only this list.
     */
    private List<NoticeOurBeanBo> noticebeanlist = new ArrayList<NoticeOurBeanBo>();

	public List<NoticeOurBeanBo> getNoticebeanlist() {
		return noticebeanlist;
	}

	public void setNoticebeanlist(List<NoticeOurBeanBo> noticebeanlist) {
		this.noticebeanlist = noticebeanlist;
	}

	@Override
	public String toString() {
		return "NewsResponse [noticebeanlist=" + noticebeanlist + "]";
	}

}
