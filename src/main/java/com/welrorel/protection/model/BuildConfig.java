package com.welrorel.protection.model;

public final class BuildConfig extends EncryptString {
    public BuildConfig(String str) {
        super(str);
    }
}
