/*
 * Gson reads the reply data into this; a status above zero confirms the batch.
 */
package com.cyvodex.thinkingSdk;

public class ReportMessageResult {
    public int status;

}
