// Stand-in for the Yixin SDK's IYXAPI (im.yixin.sdk.api): the app's handle on the Yixin client.
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean registerApp();

    boolean sendRequest(SendMessageToYX.Req req);
}
