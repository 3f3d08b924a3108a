/*
 * Static Parse factory returning a new, field-less QynEnterLoginData instance.
 */
package com.taltanor.qynlib.data;

public class QynEnterLoginData {
    public static QynEnterLoginData Parse(String jsonData)
    {
        return new QynEnterLoginData();
    }
}
