package im.fir.sdk.callback;

/** onSuccess 收到服务器返回的版本 json */
public abstract class VersionCheckCallback extends FIRResultCallback {
}
