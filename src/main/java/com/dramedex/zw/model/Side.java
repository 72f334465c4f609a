/*
 * Named group of Buttons, each of which may carry nested columns; fields are public and also have
 * plain getters and setters.
 */
package com.dramedex.zw.model;

import java.util.List;

public class Side {

    public String name;
    public List<Button> buttons;

    public List<Button> getButtons() {
        return buttons;
    }

    public String getName() {
        return name;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public void setName(String name) {
        this.name = name;
    }

}
