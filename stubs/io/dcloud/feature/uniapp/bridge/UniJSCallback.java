// Stand-in for the uni-app host's JS callback: invoke hands the data back to JS.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
