// Stand-in for the uni mini-program SDK's reply channel: the app's answer to an event goes back
// to the mini-program through it; whoever sends the event supplies it.
package io.dcloud.feature.unimp;

public interface DCUniMPJSCallback {
    void invoke(Object data);
}
