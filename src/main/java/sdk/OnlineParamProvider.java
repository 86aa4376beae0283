package sdk;

/**
 * Source of online (remote) parameters by key; an unknown key gives "".
 */
public interface OnlineParamProvider {
    String getOnlineParam(String key);
}
