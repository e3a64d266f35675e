/*
 * Holds one user's message and case counts along with a check flag, as a plain mutable bean with a
 * getter and setter for each field. It carries the same five int counts as
 * BusinessCountResponseInfo, plus userid, usertype and the flag.
 */
package com.elvavel.nantongehome.datautil;

public class MyMessageCount {
    private int userid;
    private int usertype;
    /**
     * Every count is a primitive int, so an unset count reads as 0 rather than null.
     */
    private int todocount;
    private int handlecount;
    private int case_state_0;
    private int case_state_1;
    private int case_state_2;
    /**
     * Starts unchecked, and only setChecked changes it.
     */
    private boolean isChecked = false;
    public int getUsertype() {
        return usertype;
    }
    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }
    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }
    public int getTodocount() {
        return todocount;
    }
    public void setTodocount(int todocount) {
        this.todocount = todocount;
    }
    public int getHandlecount() {
        return handlecount;
    }
    public void setHandlecount(int handlecount) {
        this.handlecount = handlecount;
    }
    public int getCase_state_0() {
        return case_state_0;
    }
    public void setCase_state_0(int case_state_0) {
        this.case_state_0 = case_state_0;
    }
    public int getCase_state_1() {
        return case_state_1;
    }
    public void setCase_state_1(int case_state_1) {
        this.case_state_1 = case_state_1;
    }
    public int getCase_state_2() {
        return case_state_2;
    }
    public void setCase_state_2(int case_state_2) {
        this.case_state_2 = case_state_2;
    }

}
