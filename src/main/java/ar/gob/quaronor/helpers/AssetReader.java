/*
 * Reads a whole asset file as UTF-8 text through the application's AssetManager.
 */
package ar.gob.quaronor.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    private static final String TAG = "ar.gob.quaronor.helpers.AssetReader";

    public static String readAsset(String assetFileName) {

        String currentLine = null;

        try {

            StringBuilder returnString = new StringBuilder();
            InputStream fIn = null;
            InputStreamReader isr = null;
            BufferedReader input = null;

            fIn = AppApplication.getInstance().getApplicationContext().getAssets().open(assetFileName);
            isr = new InputStreamReader(fIn, "UTF-8");
            input = new BufferedReader(isr);

            // readLine strips line terminators and none are added back, so a file holding "a",
            // newline, "b" comes back as "ab".
            while ((currentLine = input.readLine()) != null) {
                returnString.append(currentLine);
            }
            input.close();
            // The local is reused to carry the joined text out of the try block.
            currentLine = returnString.toString();

        } catch (Exception e) {

            // Failures are logged and swallowed. The result is then null if the open failed, or
            // the last line read if the error came mid-loop.
            Log.e(TAG, "Asset storage: " + e.getMessage());

        }
        return currentLine;
    }

}
