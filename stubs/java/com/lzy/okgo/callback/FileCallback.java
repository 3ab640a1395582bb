// Stand-in for OkGo's FileCallback (OkGo is not served by any registry): writes the answer's body to
// destFileDir/destFileName and reports progress on the main looper.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileCallback implements Callback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws IOException {
        // A null folder or file name makes new File throw here. OkGo's FileCallback instead falls
        // back to a default download folder and a name taken from the response.
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        Handler main = new Handler(Looper.getMainLooper());
        long total = response.body().contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) { // one report per percent, not per buffer
                    lastPercent = percent;
                    Progress progress = new Progress();
                    progress.currentSize = done;
                    progress.totalSize = total;
                    progress.fraction = total > 0 ? (float) done / total : 0;
                    main.post(() -> downloadProgress(progress));
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    @Override
    public void downloadProgress(Progress progress) {
    }
}
