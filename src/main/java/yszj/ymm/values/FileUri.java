package yszj.ymm.values;

/**
 * An uploaded file: uri is the server's storage path, url its public address.
 */
public class FileUri {
    private String uri;
    private String url;

    public String getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }
}
