/*
 * Holds a request's text params and file params in two insertion-ordered maps. Merging another
 * HttpParams lets its entries overwrite same-named ones. BaseRequest relies on this so that a
 * request's own params override the common ones.
 */
package core.library.com.http.model;

import core.library.com.http.body.ProgressResponseCallBack;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * Request parameters: plain values and files for a multipart upload. Null values are skipped.
 */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, FileWrapper> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    public void put(String key, File file, ProgressResponseCallBack callBack) {
        if (key != null && file != null) fileParamsMap.put(key, new FileWrapper(file, callBack));
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            fileParamsMap.putAll(params.fileParamsMap);
        }
    }

    /**
     * Pairs an upload file with the progress callback that its multipart part reports to. The
     * callback is not checked and may be null.
     */
    public static class FileWrapper {
        public final File file;
        public final ProgressResponseCallBack callBack;

        FileWrapper(File file, ProgressResponseCallBack callBack) {
            this.file = file;
            this.callBack = callBack;
        }
    }
}
