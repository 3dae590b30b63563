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

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
