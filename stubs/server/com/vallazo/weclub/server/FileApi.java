/*
 * Hands out, for each upload noted, a new id, the key images/<id>.jpg and the photo view with the
 * place to PUT it, and passes any text to sign straight to state.sign. Under the /weclub/ prefix
 * it accepts a PUT only for a key already noted whose Authorization equals the signature of the
 * rebuilt string, keeping the bytes that a later GET returns.
 */
package com.vallazo.weclub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Part of the replacement of the app's backend: the upload chain. File/UploadNotify hands out an id and the place
 * endPoint/bucketName/objectKey of each file, File/AliOssSign signs the OSS string to sign, and the object store
 * takes the PUT signed that way and serves the object over GET at the URL handed out.
 */
class FileApi {

    static final String BUCKET = "weclub";

    FileApi(ReplacementServer server) {
        State state = server.state();

        server.api("File/UploadNotify", true, call -> {
            List<Map<String, Object>> notifies = new ArrayList<>();
            for (JsonElement element : call.list("fileUploads")) {
                JsonObject fileUpload = element.getAsJsonObject();
                State.StoredFile file = new State.StoredFile();
                file.fileUploadId = String.valueOf(state.nextId());
                file.ownerId = call.user.userId;
                file.objectKey = "images/" + file.fileUploadId + ".jpg";
                file.url = objectUrl(call, file.objectKey);
                file.width = fileUpload.has("width") ? fileUpload.get("width").getAsInt() : 0;
                file.height = fileUpload.has("height") ? fileUpload.get("height").getAsInt() : 0;
                state.files.put(file.objectKey, file);
                Map<String, Object> notify = photo(state, call, file.fileUploadId);
                notify.put("endPoint", call.baseUrl());
                notify.put("bucketName", BUCKET);
                notify.put("objectKey", file.objectKey);
                notifies.add(notify);
            }
            return Map.of("files", notifies);
        });

        server.api("File/AliOssSign", true, call -> Map.of("signature", state.sign(call.str("content"))));

        server.context("/" + BUCKET + "/", exchange -> serveObject(state, exchange));
    }

    static String objectUrl(Call call, String objectKey) {
        return call.baseUrl() + "/" + BUCKET + "/" + objectKey;
    }

    /** The URL of a stored file by its fileUploadId, null for none. */
    static String url(State state, Call call, String fileUploadId) {
        return fileUploadId == null ? null : objectUrl(call, state.file(fileUploadId).objectKey);
    }

    /** The Photo of a stored file. */
    static Map<String, Object> photo(State state, Call call, String fileUploadId) {
        State.StoredFile file = state.file(fileUploadId);
        String url = objectUrl(call, file.objectKey);
        return SchoolApi.map("fileUploadId", file.fileUploadId, "url", url, "thumbnailUrl", url,
                "ratio", file.width > 0 ? (float) file.height / file.width : 1f);
    }

    static List<Map<String, Object>> photos(State state, Call call, List<String> fileUploadIds) {
        return fileUploadIds.stream().map(id -> photo(state, call, id)).toList();
    }

    /** PUT (signed as OSS signs: verb, Content-MD5, Content-Type, Date, x-oss-* headers, /bucket/objectKey) and GET. */
    private static void serveObject(State state, HttpExchange exchange) throws IOException {
        String resource = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        synchronized (state) {
            State.StoredFile file = state.files.get(resource.substring(BUCKET.length() + 2));
            if ("PUT".equals(exchange.getRequestMethod())) {
                // A PUT to a key that File/UploadNotify did not hand out gets
                // SignatureDoesNotMatch here, unlike OSS, which stores under any key the request
                // is allowed to write.
                if (file == null || !Objects.equals(sign(state, exchange, resource), exchange.getRequestHeaders().getFirst("Authorization"))) {
                    ReplacementServer.send(exchange, 403, "application/xml",
                            "<Error><Code>SignatureDoesNotMatch</Code></Error>".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                file.bytes = body;
                file.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                exchange.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                exchange.getResponseHeaders().set("x-oss-request-id", file.fileUploadId);
                ReplacementServer.send(exchange, 200, "application/xml", new byte[0]);
            } else if (file != null && file.bytes != null) {
                ReplacementServer.send(exchange, 200, Objects.toString(file.contentType, "image/jpeg"), file.bytes);
            } else {
                ReplacementServer.send(exchange, 404, "application/xml", new byte[0]);
            }
        }
    }

    private static String sign(State state, HttpExchange exchange, String resource) {
        Headers headers = exchange.getRequestHeaders();
        StringBuilder content = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"})
            content.append(Objects.toString(headers.getFirst(name), "")).append('\n');
        Map<String, String> ossHeaders = new TreeMap<>();
        headers.forEach((name, values) -> {
            if (name.toLowerCase().startsWith("x-oss-"))
                ossHeaders.put(name.toLowerCase(), values.get(0).trim());
        });
        ossHeaders.forEach((name, value) -> content.append(name).append(':').append(value).append('\n'));
        try {
            return state.sign(content.append(resource).toString());
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return HexFormat.of().withUpperCase().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
