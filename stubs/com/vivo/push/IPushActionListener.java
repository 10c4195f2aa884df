// Stand-in for vivo push's listener of a push switch.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
