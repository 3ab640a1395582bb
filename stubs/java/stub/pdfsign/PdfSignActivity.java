// Stand-in for the PDF-annotation SDK's screen behind route /sign/Pdf (the SDK is not served by any
// registry). The SDK opens a document only with a valid licence (extra demo_lic); the stand-in's licence
// check refuses every licence, says so in a toast and finishes with RESULT_OK and no "signPdfLocalPath",
// so the page's fail callback runs.
package stub.pdfsign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class PdfSignActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String licence = intent.getStringExtra("demo_lic");
        String fileName = intent.getStringExtra("demo_filename");
        String reason = licence == null || licence.isEmpty() ? "缺少PDF签批授权" : "PDF签批授权校验失败";
        Toast.makeText(this, reason + "，无法打开" + (fileName == null ? "" : fileName), Toast.LENGTH_LONG).show();
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
