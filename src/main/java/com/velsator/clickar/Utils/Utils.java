package com.velsator.clickar.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.velsator.clickar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    /**
     * Downloads the URL into dest, unless dest is there already. Each download writes its own part
     * file, so loads of one URL that run at once all end with dest in place.
     */
    public static void download(String url, File dest) throws IOException {
        // An existing file is taken as complete and is never refreshed.
        if (dest.exists())
            return;
        dest.getParentFile().mkdirs();
        // createTempFile picks a unique name, so concurrent loads never share a part file.
        File part = File.createTempFile(dest.getName(), ".part", dest.getParentFile());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // HttpURLConnection throws here on an error status, so an error page is never saved as
            // dest.
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            out.close();
            in.close();
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(dest))
            throw new IOException("Cannot write " + dest);
    }

    public static int convertDPtoPx(int dp, Context context) {
        // E.g. 16 dp at density 2.5 gives 40 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Copy of the capture with the app's watermark drawn in its bottom right corner.
     */
    public static Bitmap combineBitmaps(Context context, Bitmap capture) {
        Bitmap combined = capture.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark);
        Canvas canvas = new Canvas(combined);
        // Bottom-right corners meet; a watermark larger than the capture starts at negative
        // coordinates and is cropped.
        canvas.drawBitmap(watermark, combined.getWidth() - watermark.getWidth(), combined.getHeight() - watermark.getHeight(), null);
        return combined;
    }

    /**
     * Writes the bitmap as name.jpg in dir, which is created if needed.
     *
     * @return The Uri of the file, or null when it could not be written.
     */
    public static Uri saveBitmap(File dir, String name, Bitmap bitmap) {
        dir.mkdirs();
        // An existing file of that name is overwritten.
        File file = new File(dir, name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(file);
    }
}
