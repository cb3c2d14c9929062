package com.valsadex.logicrelated.function.contactsbackup.bean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/** A contact: its name and phone numbers. */
public class UserBean {
    private final String mName;
    private final List<String> mPhones = new ArrayList<>();

    public UserBean(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public List<String> getPhones() {
        return mPhones;
    }

    /** The same contact: the same name and the same numbers, in any order. */
    public boolean compare(UserBean other) {
        return Objects.equals(mName, other.mName) && new HashSet<>(mPhones).equals(new HashSet<>(other.mPhones));
    }
}
