/*
 * Bean for one entry in a business list, holding 39 String properties that describe a business
 * item and its task, handling, display and link details. It adds only fields and accessors to
 * BaseBo: one getter and one setter per field, plus a toString that prints every field. No value
 * is parsed, checked or converted. Every value, including receivetime, complatetime, showpc and
 * showphone, stays a string exactly as set, and any unset field is null.
 */
package com.elvavel.nantongehome.httputil;

/**
 * @description: 我的业务列表返回实体类
 */
public class BusinessmodelListBean extends BaseBo {
	/**
	 * No Jackson annotation appears on this class itself, unlike BindCarInfo and the count
	 * responses.
	 */
	private String fid;
    private String shortname;
    private String businessname;
    private String businesstypename;
    /**
     * The phone image URLs and the template key are kept as raw strings, and nothing here checks
     * that they are well-formed.
     */
    private String phonegreyimgurl;
    private String phoneimgurl;
    private String phonetemplatekey;
    /**
     * processed is a String, not a boolean, so callers must compare its text rather than test it
     * directly.
     */
    private String processed;
    private String name;
    /**
     * instanceid, taskid and taskname are independent strings, and setting one does not update the
     * others.
     */
    private String instanceid;
    private String taskid;
    private String taskname;
    /**
     * receivetime and complatetime are stored unparsed, so ordering or formatting them is left to
     * whoever reads them.
     */
    private String receivetime;
    private String complatetime;
    private String assignee;
    /**
     * The fields from handleaddress through needtable are descriptive text, passed straight
     * through the accessors with no trimming.
     */
    private String handleaddress;
    private String itemtype;
    private String handletime;
    private String timelimit;
    private String businesstype;
    private String contanttelephone;
    private String lawbasis;
    private String charge;
    private String applydata;
    private String handleflow;
    private String needtable;
    /**
     * processid and workflowtemplatekey are separate strings, and nothing in this class ties one
     * to the other.
     */
    private String processid;
    private String workflowtemplatekey;
    /**
     * policecategory and policecategoryname are stored side by side, but setting the category does
     * not fill in its name.
     */
    private String policecategory;
    private String policecategoryname;
    private String customtype;
    /**
     * The phone and pc variants (detail keys, edit URLs, show values) form independent pairs, so
     * updating one side leaves the other unchanged.
     */
    private String phonedetailkey;
    private String pcdetailkey;
    private String phoneediturl;
    private String pcediturl;
    private String showpc;
    private String showphone;
    /**
     * iscurrversion and usercategory are plain strings like the rest, and an unset value stays
     * null.
     */
    private String iscurrversion;
    private String usercategory;
    
    
    
    
	/**
	 * The accessors are declared in a different order from the fields, starting with
	 * handleaddress, so look each one up by name rather than by position.
	 */
	public String getHandleaddress() {
		return handleaddress;
	}
	/**
	 * Each setter stores the given reference as is, including null, and each getter returns it
	 * unchanged.
	 */
	public void setHandleaddress(String handleaddress) {
		this.handleaddress = handleaddress;
	}
	public String getItemtype() {
		return itemtype;
	}
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}
	public String getHandletime() {
		return handletime;
	}
	public void setHandletime(String handletime) {
		this.handletime = handletime;
	}
	public String getTimelimit() {
		return timelimit;
	}
	public void setTimelimit(String timelimit) {
		this.timelimit = timelimit;
	}
	public String getBusinesstype() {
		return businesstype;
	}
	public void setBusinesstype(String businesstype) {
		this.businesstype = businesstype;
	}
	public String getContanttelephone() {
		return contanttelephone;
	}
	public void setContanttelephone(String contanttelephone) {
		this.contanttelephone = contanttelephone;
	}
	public String getLawbasis() {
		return lawbasis;
	}
	public void setLawbasis(String lawbasis) {
		this.lawbasis = lawbasis;
	}
	public String getCharge() {
		return charge;
	}
	public void setCharge(String charge) {
		this.charge = charge;
	}
	public String getApplydata() {
		return applydata;
	}
	public void setApplydata(String applydata) {
		this.applydata = applydata;
	}
	public String getHandleflow() {
		return handleflow;
	}
	public void setHandleflow(String handleflow) {
		this.handleflow = handleflow;
	}
	public String getNeedtable() {
		return needtable;
	}
	public void setNeedtable(String needtable) {
		this.needtable = needtable;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getWorkflowtemplatekey() {
		return workflowtemplatekey;
	}
	public void setWorkflowtemplatekey(String workflowtemplatekey) {
		this.workflowtemplatekey = workflowtemplatekey;
	}
	public String getPolicecategory() {
		return policecategory;
	}
	public void setPolicecategory(String policecategory) {
		this.policecategory = policecategory;
	}
	public String getPolicecategoryname() {
		return policecategoryname;
	}
	public void setPolicecategoryname(String policecategoryname) {
		this.policecategoryname = policecategoryname;
	}
	public String getCustomtype() {
		return customtype;
	}
	public void setCustomtype(String customtype) {
		this.customtype = customtype;
	}
	public String getPhonedetailkey() {
		return phonedetailkey;
	}
	public void setPhonedetailkey(String phonedetailkey) {
		this.phonedetailkey = phonedetailkey;
	}
	public String getPcdetailkey() {
		return pcdetailkey;
	}
	public void setPcdetailkey(String pcdetailkey) {
		this.pcdetailkey = pcdetailkey;
	}
	public String getPhoneediturl() {
		return phoneediturl;
	}
	public void setPhoneediturl(String phoneediturl) {
		this.phoneediturl = phoneediturl;
	}
	public String getPcediturl() {
		return pcediturl;
	}
	public void setPcediturl(String pcediturl) {
		this.pcediturl = pcediturl;
	}
	public String getShowpc() {
		return showpc;
	}
	public void setShowpc(String showpc) {
		this.showpc = showpc;
	}
	public String getShowphone() {
		return showphone;
	}
	public void setShowphone(String showphone) {
		this.showphone = showphone;
	}
	public String getIscurrversion() {
		return iscurrversion;
	}
	public void setIscurrversion(String iscurrversion) {
		this.iscurrversion = iscurrversion;
	}
	public String getInstanceid() {
		return instanceid;
	}
	public void setInstanceid(String instanceid) {
		this.instanceid = instanceid;
	}
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getTaskname() {
		return taskname;
	}
	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}
	public String getAssignee() {
		return assignee;
	}
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}
	/**
	 * fid's accessors come late in the list, although fid is the first field.
	 */
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getShortname() {
		return shortname;
	}
	public void setShortname(String shortname) {
		this.shortname = shortname;
	}
	public String getBusinessname() {
		return businessname;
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
	public String getProcessed() {
		return processed;
	}
	public void setProcessed(String processed) {
		this.processed = processed;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getReceivetime() {
		return receivetime;
	}
	public void setReceivetime(String receivetime) {
		this.receivetime = receivetime;
	}
	public String getComplatetime() {
		return complatetime;
	}
	public void setComplatetime(String complatetime) {
		this.complatetime = complatetime;
	}
	/**
	 * usercategory's accessors come last, after the time pair, matching its place as the final
	 * field.
	 */
	public String getUsercategory() {
		return usercategory;
	}
	public void setUsercategory(String usercategory) {
		this.usercategory = usercategory;
	}
	/**
	 * Prints all 39 fields in declaration order, each labelled with its field name, and a null
	 * field appears as the text null. A field added to the class is left out of this output unless
	 * it is also added to the concatenation here.
	 */
	@Override
	public String toString() {
		return "BusinessmodelListBean [fid=" + fid + ", shortname="
				+ shortname + ", businessname=" + businessname
				+ ", businesstypename=" + businesstypename
				+ ", phonegreyimgurl=" + phonegreyimgurl + ", phoneimgurl="
				+ phoneimgurl + ", phonetemplatekey=" + phonetemplatekey
				+ ", processed=" + processed + ", name=" + name
				+ ", instanceid=" + instanceid + ", taskid=" + taskid
				+ ", taskname=" + taskname + ", receivetime=" + receivetime
				+ ", complatetime=" + complatetime + ", assignee=" + assignee
				+ ", handleaddress=" + handleaddress + ", itemtype=" + itemtype
				+ ", handletime=" + handletime + ", timelimit=" + timelimit
				+ ", businesstype=" + businesstype + ", contanttelephone="
				+ contanttelephone + ", lawbasis=" + lawbasis + ", charge="
				+ charge + ", applydata=" + applydata + ", handleflow="
				+ handleflow + ", needtable=" + needtable + ", processid="
				+ processid + ", workflowtemplatekey=" + workflowtemplatekey
				+ ", policecategory=" + policecategory
				+ ", policecategoryname=" + policecategoryname
				+ ", customtype=" + customtype + ", phonedetailkey="
				+ phonedetailkey + ", pcdetailkey=" + pcdetailkey
				+ ", phoneediturl=" + phoneediturl + ", pcediturl=" + pcediturl
				+ ", showpc=" + showpc + ", showphone=" + showphone
				+ ", iscurrversion=" + iscurrversion + ", usercategory="
				+ usercategory + "]";
	}
    


}
