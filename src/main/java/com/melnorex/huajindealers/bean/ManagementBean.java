/*
 * Holds one managed customer record as four plain strings: an entity id, a first name, a mobile
 * number and a default address. JsonParse.parseManagementJson builds lists of these for
 * FragmentManagement.
 */
package com.melnorex.huajindealers.bean;

/**
 * @Description:管理记录实体类
 */
public class ManagementBean {
    /**
     * Every value, the id included, is kept as a String, and the setters store whatever they are
     * given, including null, with no checks.
     */
    private String entity_id;
    private String firstname;
    private String user_mobile;
    private String default_address;

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getDefault_address() {
        return default_address;
    }

    public void setDefault_address(String default_address) {
        this.default_address = default_address;
    }

}
