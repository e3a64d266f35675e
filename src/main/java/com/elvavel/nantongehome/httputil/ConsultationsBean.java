/*
 * Holds one customer-service consultation record: the asking user, question text and time, then
 * the answering user, answer text and time, plus a flag string and a keyword. There are no
 * cross-field checks. The String setters for id, question, answer and flag trim surrounding
 * whitespace and pass null through unchanged. The keyword and all non-String fields are stored
 * exactly as given.
 */
package com.elvavel.nantongehome.httputil;

import java.util.Date;

/**
 * 智能客服对象模板
 * 
 */
public class ConsultationsBean {
    private static final long serialVersionUID = 4581789088555134978L;
    private String fid;
    /**
     * A primitive int, so an unset asker id reads as 0 rather than null.
     */
    private int consultationuserid;
    private String consultationcontext;
    private Date consultationtime;
    /**
     * A boxed Short, unlike the int asker id, so it can be null. Values outside -32768..32767
     * cannot be stored here.
     */
    private Short consultationansweruserid;
    private String consultationanswercontext;
    private Date consultationanswertime;
    private String answerflag;
    private String keyword;
    
    public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
    
    public String getFid() {
        return fid;
    }
    public void setFid(String fid) {
        // Trimming example: setFid("  a1 ") stores "a1", and setFid(null) stores null instead of
        // throwing on trim().
        this.fid = fid == null ? null : fid.trim();
    }
    public int getConsultationuserid() {
        return consultationuserid;
    }

    public void setConsultationuserid(int consultationuserid) {
        this.consultationuserid = consultationuserid;
    }

    public String getConsultationcontext() {
        return consultationcontext;
    }

    public void setConsultationcontext(String consultationcontext) {
        this.consultationcontext = consultationcontext == null ? null : consultationcontext.trim();
    }

    public Date getConsultationtime() {
        return consultationtime;
    }

    public void setConsultationtime(Date consultationtime) {
        this.consultationtime = consultationtime;
    }

    public Short getConsultationansweruserid() {
        return consultationansweruserid;
    }

    public void setConsultationansweruserid(Short consultationansweruserid) {
        this.consultationansweruserid = consultationansweruserid;
    }

    public String getConsultationanswercontext() {
        return consultationanswercontext;
    }

    public void setConsultationanswercontext(String consultationanswercontext) {
        this.consultationanswercontext = consultationanswercontext == null ? null : consultationanswercontext.trim();
    }

    public Date getConsultationanswertime() {
        return consultationanswertime;
    }

    public void setConsultationanswertime(Date consultationanswertime) {
        this.consultationanswertime = consultationanswertime;
    }
    public String getAnswerflag() {
        return answerflag;
    }
    public void setAnswerflag(String answerflag) {
        this.answerflag = answerflag == null ? null : answerflag.trim();
    }

   


}
