/* Stand-in for com.mylhyl:acp, which no reachable registry serves: the answer to a request. */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    void onDenied(List<String> permissions);
}
