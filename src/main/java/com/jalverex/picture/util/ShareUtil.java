/*
 * Wraps the platform Intents used to open links and to share streams or text, plus two lookups:
 * the Fresco disk-cache file for an image URI, and whether the active network is Wi-Fi. Sharing
 * always goes through a system chooser, so the wrapped send Intent travels in the chooser's
 * EXTRA_INTENT.
 */
package com.jalverex.picture.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

public class ShareUtil {
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void shareImage(Context context, Uri uri) {
        shareStream(context, "image/*", uri);
    }

    public static void shareFile(Context context, Uri uri) {
        shareStream(context, "*/*", uri);
    }

    private static void shareStream(Context context, String type, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri);
        // A null chooser title leaves the title to the system.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareText(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * The file that Fresco's disk cache holds for this URI, or null.
     */
    public static File getCachedFile(Uri uri) {
        // The key is derived from the URI the same way the pipeline derives it for a plain request
        // of that URI, so a file Fresco cached for the same URI is found. This only reads the
        // cache and starts no download.
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(
                DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null));
        // A miss, or a resource not backed by a file, gives null.
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, a network that is not yet connected, or any type other than Wi-Fi all
        // give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
