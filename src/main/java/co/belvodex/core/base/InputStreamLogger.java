/*
 * Drains a process's output stream on its own thread, logging each line at info level under the
 * given tag and closing the stream at the end.
 */
package co.belvodex.core.base;

import com.ccdmobile.ccdbase.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class InputStreamLogger extends Thread {
    private InputStream stream = null;
    private String tag = null;

    public InputStreamLogger(InputStream stream, String tag) {
        super();
        this.stream = stream;
        this.tag = tag;
    }

    @Override
    public void run() {
        BufferedReader br = new BufferedReader(new InputStreamReader(
                stream));
        try {
            // The loop ends only when readLine returns null at end of stream or throws.
            for (; ; ) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                LogUtils.info(tag, "input stream line: " + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs after both a normal end and a read failure.
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
