/*
 * Static Parse factory returning a new, field-less QynPayData instance.
 */
package com.taltanor.qynlib.data;

public class QynPayData {
    public static QynPayData Parse(String jsonData)
    {
        return new QynPayData();
    }
}
