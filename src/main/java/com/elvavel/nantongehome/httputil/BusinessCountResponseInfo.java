/*
 * Plain bean holding five per-user counts read from JSON; Jackson fills each int through its
 * setter and skips unknown keys.
 */
package com.elvavel.nantongehome.httputil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * @description: 根据用户id数量返回结果（todo handle case_state_0 case_state_1 case_state_2）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessCountResponseInfo implements Serializable {
    /**
     * Each count is a primitive int that defaults to 0, so a missing key cannot be told apart from
     * a real zero.
     */
    private int todocount;//字段值
    private int handlecount;//字段值
    private int case_state_0;//字段值
    private int case_state_1;//字段值
    private int case_state_2;//字段值
    /**
     * Getters and setters pass values straight through with no range check, so negative values are
     * stored as given.
     */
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
