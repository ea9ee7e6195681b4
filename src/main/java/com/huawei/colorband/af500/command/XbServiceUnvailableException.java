/*
 * Checked exception with no message or cause; only a no-argument constructor.
 */
package com.huawei.colorband.af500.command;

public class XbServiceUnvailableException extends Exception{

    public XbServiceUnvailableException() {
        
    }
}
