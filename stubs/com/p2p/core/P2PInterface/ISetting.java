// Stand-in written for this project for the Gwell P2P camera SDK (com.p2p.core; no device can be had): the
// device setting listener that P2PHandler.p2pInit takes. No device answers, so nothing is reported to it.
package com.p2p.core.P2PInterface;

public interface ISetting {
}
