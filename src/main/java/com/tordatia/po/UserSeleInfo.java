/*
 * UserInfo plus a mutable selected flag, which is false until setSelected is called.
 */
package com.tordatia.po;

/**
 * 可选择的用户
 */
public class UserSeleInfo extends UserInfo {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
