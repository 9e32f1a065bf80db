// Stand-in for the Aliyun OSS Android SDK's OSSClient: PUTs the file to endpoint/bucket/objectKey over HttpURLConnection.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String url = endpoint.startsWith("http://") || endpoint.startsWith("https://") ? endpoint : "http://" + endpoint;
        this.endpoint = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        this.credentialProvider = credentialProvider;
    }

    /**
     * Uploads on a new worker thread. The Authorization header is what the custom signer returns
     * for "PUT\n\n" + Content-Type + "\n" + Date + "\n/" + bucket + "/" + objectKey; a 2xx answer
     * is a success, any other a ServiceException, an I/O error or a missing signature a
     * ClientException.
     */
    @Override
    public void asyncPutObject(final PutObjectRequest request,
                               final OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // Each call starts its own thread and never retries, whereas the SDK runs uploads on a
        // shared thread pool, retries failed requests and returns a task that can be cancelled or
        // waited on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result;
                try {
                    result = putObject(request);
                } catch (ClientException e) {
                    completedCallback.onFailure(request, e, null);
                    return;
                } catch (ServiceException e) {
                    completedCallback.onFailure(request, null, e);
                    return;
                }
                completedCallback.onSuccess(request, result);
            }
        }).start();
    }

    private PutObjectResult putObject(PutObjectRequest request) throws ClientException, ServiceException {
        File file = new File(request.getUploadFilePath());
        String resource = "/" + request.getBucketName() + "/" + request.getObjectKey();
        String contentType = URLConnection.guessContentTypeFromName(file.getName());
        if (contentType == null) {
            contentType = "application/octet-stream";
        }
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date());
        String authorization = credentialProvider instanceof OSSCustomSignerCredentialProvider
                ? ((OSSCustomSignerCredentialProvider) credentialProvider)
                        .signContent("PUT\n\n" + contentType + "\n" + date + "\n" + resource)
                : null;
        if (authorization == null) {
            throw new ClientException("no signature for " + resource, null);
        }
        HttpURLConnection connection = null;
        try {
            // The URL is path-style, endpoint/bucket/objectKey, whereas the SDK puts the bucket in
            // the host name (bucket.endpoint/objectKey) for ordinary endpoints.
            connection = (HttpURLConnection) new URL(endpoint + resource).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Date", date);
            connection.setRequestProperty("Authorization", authorization);
            OSSProgressCallback<PutObjectRequest> progress = request.getProgressCallback();
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[8192];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progress != null) {
                        progress.onProgress(request, sent, total);
                    }
                }
                out.close();
            } finally {
                in.close();
            }
            int status = connection.getResponseCode();
            String requestId = connection.getHeaderField("x-oss-request-id");
            if (status / 100 != 2) {
                // The error code here is the HTTP status as text, such as "403", and the body is
                // passed on raw, whereas the SDK parses the XML error body for its Code and
                // HostId.
                throw new ServiceException(String.valueOf(status), requestId, connection.getURL().getHost(),
                        read(connection.getErrorStream()));
            }
            return new PutObjectResult(connection.getHeaderField("ETag"), requestId);
        } catch (IOException e) {
            throw new ClientException("upload of " + resource + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
