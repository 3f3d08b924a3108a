/*
 * Static Parse factory returning a new, field-less QynSubmitData instance.
 */
package com.taltanor.qynlib.data;

public class QynSubmitData {
    public static QynSubmitData Parse(String jsonData)
    {
        return new QynSubmitData();
    }
}
