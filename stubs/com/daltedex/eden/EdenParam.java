// Stand-in for the maker's Eden activation library (not served): one extra request parameter.
package com.daltedex.eden;

public class EdenParam {
    private String key;
    private String value;

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
