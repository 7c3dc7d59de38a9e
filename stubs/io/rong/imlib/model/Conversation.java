// Stand-in written for this project: RongCloud IM SDK (io.rong.imlib), which no registry serves.
// Conversation kinds; getName() is the lower-case name used in "rong://" conversation URIs.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    public enum ConversationType {
        NONE, PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM;

        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }
}
