/*
 * Static Parse factory returning a new, field-less QynLoginData instance.
 */
package com.taltanor.qynlib.data;

public class QynLoginData {
    public static QynLoginData Parse(String jsonData)
    {
        return new QynLoginData();
    }
}
