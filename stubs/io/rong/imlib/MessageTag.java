// Stand-in written for this project: RongCloud IM SDK (io.rong.imlib), which no registry serves.
// Names a message type ("RC:TxtMsg" ...), read at run time by the app.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    String value();
}
