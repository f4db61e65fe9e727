package com.daltedex.business.config;

public class SettingConst {
    public static final String EMPTY_STRING = "";
}
