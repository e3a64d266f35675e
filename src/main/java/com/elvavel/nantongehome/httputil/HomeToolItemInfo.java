/*
 * Describes one home tool entry as ten plain strings. They are an id, short and full business
 * names, a business type name, grey and normal phone image URLs, a phone template key, a process
 * id and a name. Every setter stores its value as given, with no trimming or null handling, unlike
 * ConsultationsBean. Jackson binds properties by name, ignores unknown ones, and toString prints
 * every field except serialVersionUID.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeToolItemInfo implements Serializable {

    public HomeToolItemInfo() {
        super();
    }

    private static final long serialVersionUID = 1L;
    private String fid;
    private String shortname;
    private String businessname;
    private String businesstypename;
    /**
     * Two image URLs are kept per entry, a grey one and a normal one. This class does not choose
     * between them.
     */
    private String phonegreyimgurl;
    private String phoneimgurl;
    private String phonetemplatekey;
    private String processid;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getShortname() {
        return shortname;
    }

    public String getBusinessname() {
        return businessname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public void setBusinessname(String businessname) {
        this.businessname = businessname;
    }

    public String getBusinesstypename() {
        return businesstypename;
    }

    public void setBusinesstypename(String businesstypename) {
        this.businesstypename = businesstypename;
    }

    public String getPhonegreyimgurl() {
        return phonegreyimgurl;
    }

    public void setPhonegreyimgurl(String phonegreyimgurl) {
        this.phonegreyimgurl = phonegreyimgurl;
    }

    public String getPhoneimgurl() {
        return phoneimgurl;
    }

    public void setPhoneimgurl(String phoneimgurl) {
        this.phoneimgurl = phoneimgurl;
    }

    public String getPhonetemplatekey() {
        return phonetemplatekey;
    }

    public void setPhonetemplatekey(String phonetemplatekey) {
        this.phonetemplatekey = phonetemplatekey;
    }

    public String getProcessid() {
        return processid;
    }

    public void setProcessid(String processid) {
        this.processid = processid;
    }

    /**
     * Declared after the other fields, but Jackson binds by property name, so the position of this
     * field does not matter. toString lists it last.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HomeToolItemInfo [fid=" + fid + ", shortname=" + shortname + ", businessname=" + businessname + ", businesstypename="
                + businesstypename + ", phonegreyimgurl=" + phonegreyimgurl + ", phoneimgurl=" + phoneimgurl + ", phonetemplatekey="
                + phonetemplatekey + ", processid=" + processid + ", name=" + name + "]";
    }

}
