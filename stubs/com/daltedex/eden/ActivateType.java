// Stand-in for the maker's Eden activation library (not served): activation type.
package com.daltedex.eden;

public enum ActivateType {
    NEW, UPGRADE
}
