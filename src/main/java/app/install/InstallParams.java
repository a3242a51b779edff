/*
 * Read-only bundle of install options handed to initialization; each getter returns its field
 * unchanged, so unset strings read as null and unset flags as false.
 */
package app.install;

public final class InstallParams {

    private String channel;
    private String data;
    private boolean fromLink;
    private boolean fromRetry;
    private boolean fromClip;

    private InstallParams() {

    }

    /**
     * The private constructor makes this the only way to create one; InstallSdk also calls it when
     * the caller passes no params.
     */
    public static InstallParams newInstance() {
        return new InstallParams();
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    public boolean isFromLink() {
        return fromLink;
    }

    public boolean isFromClip() {
        return fromClip;
    }

    public boolean isFromRetry() {
        return fromRetry;
    }
}
