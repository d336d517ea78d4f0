package com.privatia.xienplayer;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Sends a report, the query such as "?appname=...&packeg=...", to the report address. A failed
 * report is ignored.
 */
public class setapp extends AsyncTask<String, Void, Void> {

    /**
     * The report address; it points at this machine.
     */
    public static String REPORT_URL = "http://localhost:8080/report";

    @Override
    protected Void doInBackground(String... params) {
        try {
            // The query is appended as given, so it must start with "?". Only the response is
            // closed; its body is never read.
            new OkHttpClient().newCall(new Request.Builder().url(REPORT_URL + params[0]).build()).execute().close();
        } catch (Exception e) {
        }
        return null;
    }
}
