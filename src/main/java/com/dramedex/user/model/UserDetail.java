package com.dramedex.user.model;

/**
 * 用户资料, read by GET and sent as the JSON body of PUT user/detail.
 */
public class UserDetail {
    public String name;//昵称
    public String sex;//性别
    public String age;//年龄
    public String address;//住址
    public String work;//工作
    public String mail;//邮箱

    public UserDetail() {
    }

    public UserDetail(String name, String sex, String age, String address, String work, String mail) {
        this.name = name;
        this.sex = sex;
        this.age = age;
        this.address = address;
        this.work = work;
        this.mail = mail;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getWork() {
        return work;
    }

    public String getMail() {
        return mail;
    }
}
