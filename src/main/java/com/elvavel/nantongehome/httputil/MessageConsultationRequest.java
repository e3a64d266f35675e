/*
 * Carries a consultation's user id and text as plain mutable fields, with getters and setters that
 * store and return values unchanged and no checks on either.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

public class MessageConsultationRequest implements Serializable {

    private int consultationuserid; //主键
    private String consultationcontext; //内容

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
        this.consultationcontext = consultationcontext;
    }

    @Override
    public String toString() {
        // Unset fields print as 0 for the id and null for the text.
        return "MessageConsultationRequest [consultationuserid="
                + consultationuserid + ", consultationcontext="
                + consultationcontext + "]";
    }

}
