/*
 * Reads a stream to its end as text in the platform default charset and joins the lines with their
 * line breaks removed.
 */
package com.privatia.xienplayer.stuf;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class streamtostring {
    public static String Stream2String(InputStream inputStream) {
        BufferedReader bureader = new BufferedReader( new InputStreamReader(inputStream));
        String line ;
        String Text = "";
        // Any read error is swallowed and the text read so far is returned.
        try{
            while((line = bureader.readLine()) != null) {
                Text += line;
            }
            inputStream.close();

        }catch (Exception e){}
        return Text;
    }
}
