// Plain stand-in for a ShareSDK platform (the sharing service is not rebuilt): never authorised; asking for the user
// reports an error to the listener.
package cn.sharesdk.framework;

public class Platform {
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void SSOSetting(boolean disable) {
    }

    public boolean isValid() {
        return false;
    }

    public void removeAccount() {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener != null) listener.onError(this, 8, new UnsupportedOperationException("sharing is not available"));
    }

    public static class ShareParams {
    }
}
