/*
 * Lists the three functions the flow can run, each with a display title that RegUserDelegate uses
 * in its success toast.
 */
package com.dramedex.reg.model;

public enum RegFuncEnum {

	register("注 册"),
	retrieve("找回密码"),
	chpwd("修改密码");

	public String  title;

	RegFuncEnum(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
