/*
 * Holds one news record as plain mutable fields, each exposed through a getter and setter that
 * read or write it directly with no checks. Strings start as null and ints as 0 until they are
 * set. toString lists every field twice, once read directly and once through its getter, then
 * appends the class, the hash code and Object's own toString.
 */
package com.elvavel.nantongehome.httputil;

public class OneRoadNewsListBean {

    /**
     * rows, rowstart, rowend and page are stored exactly as given; nothing here keeps rowstart at
     * or below rowend or keeps page positive.
     */
    private int rows;
    private int rowstart;
    private int rowend;
    private int page;
    // 主键
    private String fid;
    // 标题
    private String bt;
    // 分类
    private String fl;
    // 内容
    private String nr;
    // 上传图片路径
    private String sctp;
    /**
     * isrm, isdel, bak1 and bak2 have no fixed set of values in this class; any string, including
     * null, is stored.
     */
    private String isrm;
    // 是否轮播(Y:是; N:否)
    private String islb;
    // 发表日期
    private String fbrq;
    private String isdel;
    private String bak1;
    private String bak2;

    /**
     * The create and update fields are kept as text, so no date parsing or format check happens
     * here.
     */
    private String createbyuser;
    private String createdtm;
    private String updatebyuser;
    private String updatedtm;

    /**
     * realfilename and filepath are set separately from sctp, and no setter keeps the three
     * consistent with each other.
     */
    private String realfilename;
    private String filepath;
    private String flmc;//分类名称
    /**
     * isrmmc, fbrqmc and updatedtmmc are separate strings; setting isrm, fbrq or updatedtm does
     * not update them.
     */
    private String isrmmc;
    private String fbrqmc;
    private String updatedtmmc;


    /**
     * Getters return the stored value itself, so a String field reads back as null and an int as 0
     * when never set.
     */
    public int getRows() {
        return rows;
    }

    /**
     * Setters accept any value, including negatives for the int fields and null for the strings.
     */
    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getRowstart() {
        return rowstart;
    }

    public void setRowstart(int rowstart) {
        this.rowstart = rowstart;
    }

    public int getRowend() {
        return rowend;
    }

    public void setRowend(int rowend) {
        this.rowend = rowend;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    public String getFl() {
        return fl;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public String getNr() {
        return nr;
    }

    public void setNr(String nr) {
        this.nr = nr;
    }

    public String getSctp() {
        return sctp;
    }

    public void setSctp(String sctp) {
        this.sctp = sctp;
    }

    public String getIsrm() {
        return isrm;
    }

    public void setIsrm(String isrm) {
        this.isrm = isrm;
    }

    public String getIslb() {
        return islb;
    }

    public void setIslb(String islb) {
        this.islb = islb;
    }

    public String getFbrq() {
        return fbrq;
    }

    public void setFbrq(String fbrq) {
        this.fbrq = fbrq;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getBak1() {
        return bak1;
    }

    public void setBak1(String bak1) {
        this.bak1 = bak1;
    }

    public String getBak2() {
        return bak2;
    }

    public void setBak2(String bak2) {
        this.bak2 = bak2;
    }

    public String getCreatebyuser() {
        return createbyuser;
    }

    public void setCreatebyuser(String createbyuser) {
        this.createbyuser = createbyuser;
    }

    public String getCreatedtm() {
        return createdtm;
    }

    public void setCreatedtm(String createdtm) {
        this.createdtm = createdtm;
    }

    public String getUpdatebyuser() {
        return updatebyuser;
    }

    public void setUpdatebyuser(String updatebyuser) {
        this.updatebyuser = updatebyuser;
    }

    public String getUpdatedtm() {
        return updatedtm;
    }

    public void setUpdatedtm(String updatedtm) {
        this.updatedtm = updatedtm;
    }

    public String getRealfilename() {
        return realfilename;
    }

    public void setRealfilename(String realfilename) {
        this.realfilename = realfilename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getFlmc() {
        return flmc;
    }

    public void setFlmc(String flmc) {
        this.flmc = flmc;
    }

    public String getIsrmmc() {
        return isrmmc;
    }

    public void setIsrmmc(String isrmmc) {
        this.isrmmc = isrmmc;
    }

    public String getFbrqmc() {
        return fbrqmc;
    }

    public void setFbrqmc(String fbrqmc) {
        this.fbrqmc = fbrqmc;
    }

    public String getUpdatedtmmc() {
        return updatedtmmc;
    }

    public void setUpdatedtmmc(String updatedtmmc) {
        this.updatedtmmc = updatedtmmc;
    }


    /**
     * Since hashCode is not overridden, both the hashCode() entry and the text after the @ in
     * super.toString() come from Object's identity hash, so two beans with equal fields print
     * different strings. super.toString() is Object's version, which uses getClass and hashCode
     * but not this method, so there is no recursion.
     */
    @Override
    public String toString() {
        // The paging ints print after the content strings, and then each getter repeats the same
        // value, so every field appears twice; with page set to 3 the text shows both page=3 and
        // getPage()=3.
        return "OneRoadNewsListBean [fid=" + fid + ", bt=" + bt + ", fl=" + fl
                + ", nr=" + nr + ", sctp=" + sctp + ", isrm=" + isrm
                + ", islb=" + islb + ", fbrq=" + fbrq + ", isdel=" + isdel
                + ", bak1=" + bak1 + ", bak2=" + bak2 + ", createbyuser="
                + createbyuser + ", createdtm=" + createdtm
                + ", updatebyuser=" + updatebyuser + ", updatedtm="
                + updatedtm + ", realfilename=" + realfilename
                + ", filepath=" + filepath + ", flmc=" + flmc + ", isrmmc="
                + isrmmc + ", fbrqmc=" + fbrqmc + ", updatedtmmc="
                + updatedtmmc + ", page=" + page + ", rows=" + rows
                + ", rowstart=" + rowstart + ", rowend=" + rowend
                + ", getRows()=" + getRows() + ", getRowstart()="
                + getRowstart() + ", getRowend()=" + getRowend()
                + ", getPage()=" + getPage() + ", getFid()=" + getFid()
                + ", getBt()=" + getBt() + ", getFl()=" + getFl()
                + ", getNr()=" + getNr() + ", getSctp()=" + getSctp()
                + ", getIsrm()=" + getIsrm() + ", getIslb()=" + getIslb()
                + ", getFbrq()=" + getFbrq() + ", getIsdel()=" + getIsdel()
                + ", getBak1()=" + getBak1() + ", getBak2()=" + getBak2()
                + ", getCreatebyuser()=" + getCreatebyuser()
                + ", getCreatedtm()=" + getCreatedtm()
                + ", getUpdatebyuser()=" + getUpdatebyuser()
                + ", getUpdatedtm()=" + getUpdatedtm()
                + ", getRealfilename()=" + getRealfilename()
                + ", getFilepath()=" + getFilepath() + ", getFlmc()="
                + getFlmc() + ", getIsrmmc()=" + getIsrmmc()
                + ", getFbrqmc()=" + getFbrqmc() + ", getUpdatedtmmc()="
                + getUpdatedtmmc() + ", getClass()=" + getClass()
                + ", hashCode()=" + hashCode() + ", toString()="
                + super.toString() + "]";
    }

}
