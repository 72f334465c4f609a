package com.dramedex.im.model;

/**
 * 部门 (im/departments); 部门 id 即该部门群组列表的 pid
 */
public class ImDepartment {
    public Integer id;
    public String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
